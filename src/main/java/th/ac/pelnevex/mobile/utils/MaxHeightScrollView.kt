/*
 * A NestedScrollView whose height is capped by a dimension read from its XML attributes.
 */
package th.ac.pelnevex.mobile.utils

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.View
import th.ac.pelnevex.mobile.R

class MaxHeightScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {
    private val DEFAULT_HEIGHT = 100
    private var mMaxHeight = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        // The parent's height spec is discarded, so the view is at most mMaxHeight tall even when
        // the parent offers more room.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    init {
        if (attrs != null) {
            val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView)!!
            // Falls back to 100 pixels when the attribute is missing; when attrs is null the cap
            // stays 0.
            mMaxHeight = typedArray.getDimensionPixelSize(0, DEFAULT_HEIGHT)
            typedArray.recycle()
        }
    }
}
