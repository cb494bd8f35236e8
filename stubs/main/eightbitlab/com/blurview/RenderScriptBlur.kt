/*
 * Stand-in for BlurView's eightbitlab.com.blurview.RenderScriptBlur: the RenderScript blur
 * algorithm, here only a marker handed to BlurView.
 */
package eightbitlab.com.blurview

import android.content.Context

class RenderScriptBlur(context: Context) : BlurAlgorithm
