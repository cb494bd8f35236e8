package th.ac.pelnevex.mobile.module.deals.item

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * The page dots over the bottom of the onboarding carousel (OnBoardActivity's rvInstruction): one
 * dot per page, the page on show drawn solid and the others faint. Nothing is drawn for one page.
 */
class InstructionItemDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val count = parent.adapter?.itemCount ?: 0
        if (count < 2) return
        val density = parent.resources.displayMetrics.density
        val radius = 4 * density
        val gap = 16 * density
        val startX = (parent.width - gap * (count - 1)) / 2f
        val y = parent.height - 16 * density
        val current = (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        for (page in 0 until count) {
            paint.alpha = if (page == current) 255 else 96
            canvas.drawCircle(startX + page * gap, y, radius, paint)
        }
    }
}
