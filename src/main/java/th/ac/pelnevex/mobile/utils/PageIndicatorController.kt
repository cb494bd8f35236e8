package th.ac.pelnevex.mobile.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * Dots for a looping [viewPager] whose pages repeat every [pageCount] items: one dot per real
 * page in [container], the current one highlighted. Pager position p is page p % pageCount.
 */
class PageIndicatorController(private val context: Context,
                              private val container: ViewGroup,
                              private val viewPager: ViewPager) {

    interface OnPageSelectedListener {
        fun onPageSelected(page: Int)
    }

    var onPageSelectedListener: OnPageSelectedListener? = null

    /** Dimension resource id of one dot's width and height. */
    var indicatorSize: Int = 0

    var pageCount: Int = 0

    val currentPage: Int
        get() = if (pageCount > 0) viewPager.currentItem % pageCount else 0

    /** Builds the dots and follows the pager from now on. */
    fun setup() {
        container.removeAllViews()
        val size = if (indicatorSize != 0) context.resources.getDimensionPixelSize(indicatorSize) else 0
        for (i in 0 until pageCount) {
            val dot = View(context)
            val params = LinearLayout.LayoutParams(size, size)
            params.setMargins(size / 2, 0, size / 2, 0)
            dot.layoutParams = params
            container.addView(dot)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (pageCount > 0) selectPage(position % pageCount)
            }
        })
    }

    /** Highlights [page]'s dot and tells the listener. */
    fun selectPage(page: Int) {
        for (i in 0 until container.childCount) {
            val dot = GradientDrawable()
            dot.shape = GradientDrawable.OVAL
            dot.setColor(if (i == page) Color.WHITE else Color.GRAY)
            container.getChildAt(i).background = dot
        }
        onPageSelectedListener?.onPageSelected(page)
    }
}
