package th.ac.pelnevex.mobile.utils

import android.graphics.Canvas
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import th.ac.pelnevex.mobile.module.landingmain.adapter2.MenuItemViewHolder

/**
* An implementation of [ItemTouchHelper.Callback] that enables basic drag & drop and
* swipe-to-dismiss. Drag events are automatically started by an item long-press.<br></br>
*
* Expects the `RecyclerView.Adapter` to react to
* [ItemTouchListener] callbacks and update its dataset
* (insert / remove) and rendering accordingly.
*/
 class DragSwipeCallback(private val listener: ItemTouchListener) : ItemTouchHelper.Callback() {

    private val alpha: Float = 1.0f

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }

    /**
     * In a grid, only MenuItemViewHolder can be dragged, in four directions, and it cannot be
     * swiped. Other grid holders get 0 and can be neither dragged nor swiped. Any other layout
     * drags vertically and swipes start or end.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return when (recyclerView?.layoutManager) {
            is GridLayoutManager -> {
                when(viewHolder){
                    is MenuItemViewHolder -> {
                        ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT or
                                ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN, 0)
                    }else -> 0
                }
            }
            else -> makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
        }
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // only move if the ViewType is the same
        if (source.itemViewType != target.itemViewType) {
            return false
        }
        // Notify the adapter of the move
        listener.onItemMove(source.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Notify the adapter of the dismissal
        listener.onItemDismiss(viewHolder.adapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // In the idle state the holder passed is null, so only the start of a drag or swipe is
        // reported.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder is ItemTouchViewHolder) {
                // Let the view holder know that this item is being moved or dragged
                val itemViewHolder = viewHolder as ItemTouchViewHolder?
                itemViewHolder!!.onItemSelected()
            }
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        // Restores full opacity after onChildDraw faded the view, so a reused view does not stay
        // faded.
        viewHolder?.itemView?.alpha = alpha

        if (viewHolder is ItemTouchViewHolder) {
            // Tell the view holder it's time to restore the idle state
            val itemViewHolder = viewHolder as ItemTouchViewHolder?
            itemViewHolder!!.onItemClear()
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // A swipe is drawn here instead of by super. Drags still use the default drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            val alphaChange = alpha - Math.abs(dX) / viewHolder.itemView!!.width
            viewHolder.itemView?.alpha = alphaChange
            viewHolder.itemView?.translationX = dX
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }
}
