// Stand-in for the obfuscated member of Play services' Status that the app's code calls
// (b = isSuccess); a file that calls it imports com.google.android.gms.common.api.*.
package com.google.android.gms.common.api

/** isSuccess */
fun Status.b(): Boolean = isSuccess()
