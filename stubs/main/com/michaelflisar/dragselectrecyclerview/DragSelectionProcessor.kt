// Stand-in for DragSelectionProcessor of MFlisar's DragSelectRecyclerView (a jitpack-only library,
// written obfuscated in the app as com.e.a.b_2): only the members the app calls, in Simple mode.
package com.michaelflisar.dragselectrecyclerview

/**
 * Turns the drag range reported by [DragSelectTouchListener] into selection changes handed to the
 * app's [ISelectionHandler]: every position dragged over is selected.
 */
class DragSelectionProcessor(private val selectionHandler: ISelectionHandler) : DragSelectTouchListener.OnDragSelectListener {

    enum class Mode { Simple }

    private var mode = Mode.Simple

    fun withMode(mode: Mode): DragSelectionProcessor {
        this.mode = mode
        return this
    }

    override fun onSelectionStarted(start: Int) {
        selectionHandler.updateSelection(start, start, true)
    }

    override fun onSelectChange(start: Int, end: Int, isSelected: Boolean) {
        selectionHandler.updateSelection(start, end, isSelected)
    }

    /** The app's side: its current selection and how to change it. */
    interface ISelectionHandler {
        fun getSelection(): MutableSet<Int>
        fun updateSelection(start: Int, end: Int, isSelected: Boolean)
        fun isSelected(index: Int): Boolean
    }
}
