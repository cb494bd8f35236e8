/*
 * Stand-in for Visual Studio App Center's SDK entry point (com.microsoft.appcenter:appcenter; no
 * version that links with the support library is served here, and its host is not here): it keeps
 * the app secret and the services the app starts, and sends nothing.
 */
package com.microsoft.appcenter

import android.app.Application

object AppCenter {

    var appSecret: String? = null
        private set

    /** The services started, e.g. Analytics and Crashes. */
    val services: MutableSet<Class<*>> = LinkedHashSet()

    @JvmStatic
    fun start(application: Application, appSecret: String, vararg services: Class<*>) {
        this.appSecret = appSecret
        this.services.addAll(services)
    }

    @JvmStatic
    fun isConfigured(): Boolean = appSecret != null
}
