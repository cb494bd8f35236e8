// Stand-in for Microsoft App Center (com.microsoft.appcenter, not served by the registry):
// start() records the services it was asked to start and sends nothing.
package com.microsoft.appcenter

import android.app.Application

object AppCenter {

    val startedServices = ArrayList<Class<*>>()

    @JvmStatic
    fun start(application: Application, appSecret: String, vararg services: Class<*>) {
        startedServices.addAll(services)
    }
}
