/*
 * Stand-in for App Center Analytics (see com.microsoft.appcenter.AppCenter): a service class the app
 * names when it starts App Center.
 */
package com.microsoft.appcenter.analytics

class Analytics private constructor()
