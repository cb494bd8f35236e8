/*
 * Stand-in for BlurView (com.eightbitlab:blurview, not served by the registry): a FrameLayout that
 * keeps the blur settings it is given and draws its children over them; no blur is computed.
 */
package eightbitlab.com.blurview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class BlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs), BlurViewFacade {

    /** The view whose content would be blurred behind this one. */
    var blurRoot: ViewGroup? = null
        private set
    var clearDrawable: Drawable? = null
        private set
    var algorithm: BlurAlgorithm? = null
        private set
    var radius = 0f
        private set

    fun setupWith(rootView: ViewGroup): BlurViewFacade {
        blurRoot = rootView
        return this
    }

    override fun setFrameClearDrawable(frameClearDrawable: Drawable?): BlurViewFacade {
        clearDrawable = frameClearDrawable
        return this
    }

    override fun setBlurAlgorithm(algorithm: BlurAlgorithm): BlurViewFacade {
        this.algorithm = algorithm
        return this
    }

    override fun setBlurRadius(radius: Float): BlurViewFacade {
        this.radius = radius
        return this
    }

    override fun setHasFixedTransformationMatrix(hasFixedTransformationMatrix: Boolean): BlurViewFacade = this
}
