/*
 * Stand-in for App Center Crashes (see com.microsoft.appcenter.AppCenter): a service class the app
 * names when it starts App Center.
 */
package com.microsoft.appcenter.crashes

class Crashes private constructor()
