// Stand-in for the App Center Analytics service class (com.microsoft.appcenter.analytics),
// named to AppCenter.start; it has no behaviour of its own.
package com.microsoft.appcenter.analytics

class Analytics private constructor()
