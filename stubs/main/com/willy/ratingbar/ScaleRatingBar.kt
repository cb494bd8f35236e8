/*
 * Stand-in for com.willy.ratingbar.ScaleRatingBar (the SimpleRatingBar library by willy): the
 * library's bar that scales a tapped star; here it behaves as the plain [BaseRatingBar].
 */
package com.willy.ratingbar

import android.content.Context
import android.util.AttributeSet

class ScaleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseRatingBar(context, attrs)
