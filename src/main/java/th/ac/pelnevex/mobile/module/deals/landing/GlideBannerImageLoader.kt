/*
 * Loads each banner slide with Glide, centre-cropping the image to fill its view. The path may be
 * null and is handed to Glide unchanged.
 */
package th.ac.pelnevex.mobile.module.deals.landing

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yyydjk.library.BannerLayout

class GlideBannerImageLoader: BannerLayout.ImageLoader {
    override fun displayImage(context: Context, path: String?, imageView: ImageView) {
        val options = RequestOptions().centerCrop()

        Glide.with(context).load(path).apply(options).into(imageView)

    }

}
