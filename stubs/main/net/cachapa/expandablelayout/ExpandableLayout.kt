/*
 * Stand-in for net.cachapa.expandablelayout.ExpandableLayout (not served by a registry): a
 * container that shows its content when expanded and hides it when collapsed (without the
 * library's animation). It starts collapsed.
 */
package net.cachapa.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var expanded = false

    init {
        visibility = GONE
    }

    fun isExpanded(): Boolean = expanded

    fun expand() = setExpanded(true)

    fun collapse() = setExpanded(false)

    private fun setExpanded(expand: Boolean) {
        expanded = expand
        visibility = if (expand) VISIBLE else GONE
    }
}
