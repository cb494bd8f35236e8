/*
 * Stand-in for com.willy.ratingbar.BaseRatingBar (the SimpleRatingBar library by willy, not served
 * by any registry): a row of star images; a tap on a star sets the rating to that star's number
 * unless the bar is an indicator. Only the members the app calls.
 */
package com.willy.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

open class BaseRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Told of every change of the rating, whether from a tap or from [rating]. */
    interface OnRatingChangeListener {
        fun onRatingChange(ratingBar: BaseRatingBar, rating: Float)
    }

    private var listener: OnRatingChangeListener? = null
    private var starCount = 5

    var stepSize: Float = 1F

    /** An indicator bar shows its rating and ignores taps. */
    var isIndicator: Boolean = false

    var rating: Float = 0F
        set(value) {
            val clamped = value.coerceIn(0F, starCount.toFloat())
            if (clamped == field) return
            field = clamped
            drawStars()
            listener?.onRatingChange(this, clamped)
        }

    init {
        orientation = HORIZONTAL
        drawStars()
    }

    fun getNumStars(): Int = starCount

    fun setNumStars(numStars: Int) {
        starCount = numStars.coerceAtLeast(0)
        if (rating > starCount) rating = starCount.toFloat()
        drawStars()
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        this.listener = listener
    }

    /** One image per star; the first [rating] stars are filled. */
    private fun drawStars() {
        removeAllViews()
        for (i in 0 until starCount) {
            val star = ImageView(context)
            star.setImageResource(if (i < rating) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
            star.setOnClickListener {
                if (!isIndicator) rating = (i + 1).toFloat()
            }
            addView(star)
        }
    }
}
