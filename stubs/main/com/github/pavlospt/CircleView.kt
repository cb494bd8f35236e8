// Stand-in for the CircleView library (com.github.pavlospt:circleview), which no registry serves:
// a filled circle with a stroke, a title and a subtitle.
package com.github.pavlospt

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Draws a filled circle with an outline in the stroke color; this stub keeps the title and
 * subtitle but never draws them, unlike the library's CircleView, which shows both.
 */
class CircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var fillColor = 0
        private set
    var strokeColor = 0
        set(value) {
            field = value
            invalidate()
        }
    var titleText = ""
        private set
    var subtitleText = ""
        private set

    fun setFillColor(color: Int) {
        fillColor = color
        invalidate()
    }

    fun setTitleText(text: String) {
        titleText = text
        invalidate()
    }

    fun setSubtitleText(text: String) {
        subtitleText = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = Math.min(width, height) / 2f
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }
}
