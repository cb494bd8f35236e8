package th.ac.pelnevex.mobile.utils

/**
 * Interface to be implemented by the `RecyclerView.ViewHolder` of an item that displays
 * a great item inside a [RecyclerView] with a [DragSwipeCallback].<br></br>
 * This interface enables the ViewHolder to react to swipe and move actions and perform
 * some animations.
 */
interface ItemTouchViewHolder {
    /**
     * Called when the [ItemTouchHelper] first registers an item as being moved or swiped.
     * Implementations should update the item view to indicate it's active state.
     */
    fun onItemSelected()


    /**
     * Called when the [ItemTouchHelper] has completed the move or swipe, and the active item
     * state should be cleared.
     */
    fun onItemClear()
}
