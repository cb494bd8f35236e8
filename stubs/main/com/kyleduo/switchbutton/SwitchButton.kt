/*
 * Stand-in for SwitchButton of kyleduo's SwitchButton library (no registry here serves it): an
 * on/off switch whose track colour the app sets from a colour resource.
 */
package com.kyleduo.switchbutton

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet

class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs) {

    /** Paints the track in the colour resource [backColorRes]. */
    fun setBackColorRes(backColorRes: Int) {
        trackTintList = ColorStateList.valueOf(ContextCompat.getColor(context, backColorRes))
    }
}
