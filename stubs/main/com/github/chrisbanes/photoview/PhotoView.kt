/*
 * Stand-in for PhotoView of com.github.chrisbanes.photoview (not served by a registry): an
 * ImageView whose picture can be zoomed with a pinch (scale 1 to 3, about the pinch's focus).
 */
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /** The current zoom, 1 when the picture fits the view. */
    var scale = 1f
        private set

    private val zoom = Matrix()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val next = (scale * detector.scaleFactor).coerceIn(1f, 3f)
            zoom.postScale(next / scale, next / scale, detector.focusX, detector.focusY)
            scale = next
            applyZoom()
            return true
        }
    })

    private fun applyZoom() {
        val picture = drawable ?: return
        val fit = Matrix()
        val src = android.graphics.RectF(0f, 0f, picture.intrinsicWidth.toFloat(), picture.intrinsicHeight.toFloat())
        val dst = android.graphics.RectF(0f, 0f, width.toFloat(), height.toFloat())
        fit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
        fit.postConcat(zoom)
        scaleType = ScaleType.MATRIX
        imageMatrix = fit
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        return true
    }
}
