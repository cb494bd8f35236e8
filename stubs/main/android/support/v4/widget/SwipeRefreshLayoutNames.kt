// Stand-in for the obfuscated method names of the support library's SwipeRefreshLayout that the
// app's code calls; a file that calls them imports them by name (android.support.v4.widget.b).
package android.support.v4.widget

/** isRefreshing */
fun SwipeRefreshLayout.b(): Boolean = isRefreshing
