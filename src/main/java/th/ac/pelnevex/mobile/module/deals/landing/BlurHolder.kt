/*
 * A RecyclerView row holder whose companion helper runs one call chain on a BlurView, passing a
 * layout, an image's drawable and an f_2 from c_2.a().
 */
package th.ac.pelnevex.mobile.module.deals.landing

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.f.a.a.c_2
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.f_2
import eightbitlab.com.blurview.a
import eightbitlab.com.blurview.b

class BlurHolder(itemView: View?) : RecyclerView.ViewHolder(itemView){
    companion object {
        fun applyBlur(blurView: BlurView?,frameLayout:RelativeLayout?, imageView:ImageView?) {
            // Runs only when the layout and the BlurView are both non-null; a null imageView
            // passes a null drawable.
            frameLayout?.let {
                blurView?.let {
                    it.a(frameLayout)
                            .a(imageView?.drawable)
                            .a(f_2(c_2.a()))
                            .b().a()
                }
            }

        }
    }
}
