// Stand-in for the obfuscated method names of SwipeRevealLayout that the app's code calls; a file
// that calls them imports com.chauthai.swipereveallayout.b.
package com.chauthai.swipereveallayout

/** close (SearchFriendAdapter closes a row after its delete action) */
fun SwipeRevealLayout.b(animation: Boolean) = close(animation)
