// Stand-in for ViewBinderHelper of SwipeRevealLayout (com.chauthai.swipereveallayout, no registry
// serves it): keeps the open or closed state of each row by an id, so a recycled row shows the
// state of the item bound to it. Only the members the app calls.
package com.chauthai.swipereveallayout

class ViewBinderHelper {
    private val openIds = HashSet<String>()
    private val lockedIds = HashSet<String>()
    private val layouts = HashMap<String, SwipeRevealLayout>()

    /** Ties [layout] to [id] and shows the state kept for that id. */
    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts.entries.removeAll { it.value === layout }
        layouts[id] = layout
        if (openIds.contains(id) && !lockedIds.contains(id)) layout.open(false) else layout.close(false)
    }

    fun openLayout(id: String) {
        openIds.add(id)
        if (!lockedIds.contains(id)) layouts[id]?.open(true)
    }

    fun closeLayout(id: String) {
        openIds.remove(id)
        layouts[id]?.close(true)
    }

    /** Keeps these rows closed: they can no longer be swiped open. */
    fun lockSwipe(vararg ids: String) {
        lockedIds.addAll(ids)
        ids.forEach { layouts[it]?.close(true) }
    }

    fun unlockSwipe(vararg ids: String) {
        lockedIds.removeAll(ids)
    }
}
