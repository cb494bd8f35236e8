// Stand-in for the obfuscated name android.support.v4.a.b_2 that the app's code calls: the support
// library's ContextCompat.
package android.support.v4.a

import android.content.Context
import android.support.v4.content.ContextCompat

object b_2 {
    /** checkSelfPermission */
    fun a(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)
}
