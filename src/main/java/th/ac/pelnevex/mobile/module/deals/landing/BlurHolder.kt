package th.ac.pelnevex.mobile.module.deals.landing

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

class BlurHolder(itemView: View?) : RecyclerView.ViewHolder(itemView){
    companion object {
        /** The blur radius of the shade under each partner's title. */
        const val BLUR_RADIUS = 10f

        fun applyBlur(blurView: BlurView?,frameLayout:RelativeLayout?, imageView:ImageView?) {
            // Does nothing unless both frameLayout and blurView are non-null; a null imageView
            // still goes ahead and passes a null drawable.
            frameLayout?.let {
                blurView?.let {
                    it.setupWith(frameLayout)
                            .setFrameClearDrawable(imageView?.drawable)
                            .setBlurAlgorithm(RenderScriptBlur(ApplicationContextor.getInstance().context))
                            .setBlurRadius(BLUR_RADIUS).setHasFixedTransformationMatrix(true)
                }
            }

        }
    }
}
