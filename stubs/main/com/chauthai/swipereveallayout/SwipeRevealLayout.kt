// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, no registry serves it): a row
// whose first child (the actions behind) is shown only while the row is open and whose second
// child is the main view. Only the members the app calls.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    var isOpened: Boolean = false
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        showState()
    }

    fun open(animation: Boolean) {
        isOpened = true
        showState()
    }

    fun close(animation: Boolean) {
        isOpened = false
        showState()
    }

    /** While locked the row can't be swiped; this stand-in has no swipe, so it is only kept. */
    var isDragLocked: Boolean = false
        private set

    fun setLockDrag(lock: Boolean) {
        isDragLocked = lock
    }

    private fun showState() {
        if (childCount > 1) getChildAt(0).visibility = if (isOpened) View.VISIBLE else View.GONE
    }
}
