// Stand-in for the obfuscated method names of SwipeRevealLayout's ViewBinderHelper that the app's
// code calls; a file that calls them imports com.chauthai.swipereveallayout.a/b.
package com.chauthai.swipereveallayout

/** lockSwipe */
fun ViewBinderHelper.a(vararg ids: String) = lockSwipe(*ids)

/** openLayout */
fun ViewBinderHelper.b(id: String) = openLayout(id)
