package th.ac.pelnevex.mobile.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import th.ac.pelnevex.mobile.R

/**
 * Dots under a looping pager: one dot per real page ([pageCount]), while the pager may report many
 * more pages; pager position p is page p % pageCount.
 */
class PageIndicatorController(
        private val context: Context,
        private val container: ViewGroup,
        private val viewPager: ViewPager) {

    interface OnPageSelectedListener {
        fun onPageSelected(page: Int)
    }

    var onPageSelectedListener: OnPageSelectedListener? = null

    /** The dimension resource of a dot's size. */
    var indicatorSize: Int = R.dimen.size_of_indicator

    var pageCount: Int = 0

    /** The real page the pager shows now. */
    val currentPage: Int
        get() = if (pageCount == 0) 0 else viewPager.currentItem % pageCount

    /** Adds the dots and follows the pager from now on. */
    fun setup() {
        container.removeAllViews()
        val size = context.resources.getDimensionPixelSize(indicatorSize)
        for (i in 0 until pageCount) {
            val dot = View(context)
            val params = LinearLayout.LayoutParams(size, size)
            params.setMargins(size / 2, 0, size / 2, 0)
            dot.layoutParams = params
            container.addView(dot)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectPage(position % pageCount)
            }
        })
    }

    /** Marks dot [page] and tells the listener. */
    fun selectPage(page: Int) {
        for (i in 0 until container.childCount) {
            val dot = GradientDrawable()
            dot.shape = GradientDrawable.OVAL
            dot.setColor(ContextCompat.getColor(context,
                    if (i == page) R.color.main_page_indicator_selected else R.color.main_page_indicator))
            container.getChildAt(i).background = dot
        }
        onPageSelectedListener?.onPageSelected(page)
    }
}
