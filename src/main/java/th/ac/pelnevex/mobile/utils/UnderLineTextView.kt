/*
 * A TextView that underlines its text. Each constructor assigns UNDERLINE_TEXT_FLAG as the whole
 * paintFlags value, which replaces any flags set before it rather than adding to them.
 */
package th.ac.pelnevex.mobile.utils

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

class UnderLineTextView : TextView {
    constructor(context: Context) : super(context) {
        paintFlags = Paint.UNDERLINE_TEXT_FLAG
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        paintFlags = Paint.UNDERLINE_TEXT_FLAG
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        paintFlags = Paint.UNDERLINE_TEXT_FLAG
    }
}
