/*
 * Stand-in for overscroll-decor's me.everything.android.ui.overscroll.OverScrollDecoratorHelper
 * (me.everything:overscroll-decor-android, not served by the registry): the iOS-like bounce is
 * left out; the scroll view scrolls as it is.
 */
package me.everything.android.ui.overscroll

import android.widget.ScrollView

object OverScrollDecoratorHelper {

    /** Marks [scrollView] as decorated; it keeps its own scrolling. */
    @JvmStatic
    fun setUpOverScroll(scrollView: ScrollView) {
        scrollView.overScrollMode = ScrollView.OVER_SCROLL_NEVER
    }
}
