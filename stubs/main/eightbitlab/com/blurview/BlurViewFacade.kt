/*
 * Stand-in for BlurView's eightbitlab.com.blurview.BlurViewFacade: the settings chain that
 * BlurView.setupWith returns.
 */
package eightbitlab.com.blurview

import android.graphics.drawable.Drawable

interface BlurViewFacade {
    fun setFrameClearDrawable(frameClearDrawable: Drawable?): BlurViewFacade
    fun setBlurAlgorithm(algorithm: BlurAlgorithm): BlurViewFacade
    fun setBlurRadius(radius: Float): BlurViewFacade
    fun setHasFixedTransformationMatrix(hasFixedTransformationMatrix: Boolean): BlurViewFacade
}
