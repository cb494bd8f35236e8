package th.ac.pelnevex.mobile.utils

/**
 * Interface to listen for move and dismissal events from [DragSwipeCallback].
 */
interface ItemTouchListener {
    /**
     * Called when an item has been dragged far enough to trigger a move. This is called every time
     * an item is shifted, and **not** at the end of a "drop" event.<br></br>
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    /**
     * Called with the adapter position of an item swiped away.
     */
    fun onItemDismiss(position: Int)
}
