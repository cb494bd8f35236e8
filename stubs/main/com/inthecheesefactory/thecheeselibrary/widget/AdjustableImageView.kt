/*
 * Stand-in for AdjustableImageView of com.inthecheesefactory.thecheeselibrary (not served by a
 * registry): an ImageView that, with adjustViewBounds, grows its height with its width to keep the
 * picture's proportions, also past the picture's own size.
 */
package com.inthecheesefactory.thecheeselibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class AdjustableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val picture = drawable
        if (!adjustViewBounds || picture == null || picture.intrinsicWidth <= 0 || picture.intrinsicHeight <= 0 ||
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = width * picture.intrinsicHeight / picture.intrinsicWidth
        setMeasuredDimension(width, height)
    }
}
