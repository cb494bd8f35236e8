// Stand-in for DragSelectTouchListener of MFlisar's DragSelectRecyclerView (a jitpack-only library,
// written obfuscated in the app as com.e.a.a_2): only the members the app calls, without auto-scroll.
package com.michaelflisar.dragselectrecyclerview

import android.support.v7.widget.RecyclerView
import android.view.MotionEvent

/**
 * After [startDragSelection], moving the finger over the list reports the range from the start
 * item to the item under the finger as selected (and items left behind as unselected) until the
 * finger is lifted.
 */
class DragSelectTouchListener : RecyclerView.OnItemTouchListener {

    interface OnDragSelectListener {
        fun onSelectionStarted(start: Int)
        fun onSelectChange(start: Int, end: Int, isSelected: Boolean)
    }

    private var selectListener: OnDragSelectListener? = null
    private var active = false
    private var start = RecyclerView.NO_POSITION
    private var end = RecyclerView.NO_POSITION

    fun withSelectListener(selectListener: OnDragSelectListener?): DragSelectTouchListener {
        this.selectListener = selectListener
        return this
    }

    fun startDragSelection(position: Int) {
        active = true
        start = position
        end = position
        selectListener?.onSelectionStarted(position)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (!active || rv.adapter == null || rv.adapter!!.itemCount == 0) return false
        if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) {
            active = false
        }
        return active
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val child = rv.findChildViewUnder(e.x, e.y) ?: return
                val position = rv.getChildAdapterPosition(child)
                if (position == RecyclerView.NO_POSITION || position == end) return
                val oldLow = minOf(start, end)
                val oldHigh = maxOf(start, end)
                end = position
                val low = minOf(start, end)
                val high = maxOf(start, end)
                selectListener?.onSelectChange(low, high, true)
                if (oldLow < low) selectListener?.onSelectChange(oldLow, low - 1, false)
                if (oldHigh > high) selectListener?.onSelectChange(high + 1, oldHigh, false)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> active = false
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
