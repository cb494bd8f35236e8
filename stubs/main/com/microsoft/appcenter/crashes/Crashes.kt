// Stand-in for the App Center Crashes service class (com.microsoft.appcenter.crashes), named to
// AppCenter.start; it has no behaviour of its own.
package com.microsoft.appcenter.crashes

class Crashes private constructor()
