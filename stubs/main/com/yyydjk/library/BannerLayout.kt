/*
 * Stand-in for BannerLayout (com.yyydjk.library:BannerLayout, not served by the registry): a
 * banner that shows one image per URL, loaded through the given ImageLoader; the shown page
 * moves with showPage (no auto-scroll), and a tap reports the shown page's position.
 */
package com.yyydjk.library

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

class BannerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RelativeLayout(context, attrs, defStyle) {

    /** Loads one banner image into its ImageView. */
    interface ImageLoader {
        fun displayImage(context: Context, path: String?, imageView: ImageView)
    }

    interface OnBannerItemClickListener {
        fun onItemClick(position: Int)
    }

    private var imageLoader: ImageLoader? = null
    private var itemClickListener: OnBannerItemClickListener? = null
    private val pages = mutableListOf<ImageView>()

    /** The position of the page on show. */
    var currentPosition = 0
        private set

    fun setImageLoader(loader: ImageLoader) {
        imageLoader = loader
    }

    fun setOnBannerItemClickListener(listener: OnBannerItemClickListener?) {
        itemClickListener = listener
    }

    /** One page per URL, the first one shown. */
    fun setViewUrls(urls: List<String>) {
        removeAllViews()
        pages.clear()
        urls.forEachIndexed { index, url ->
            val page = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            imageLoader?.displayImage(context, url, page)
            page.setOnClickListener { itemClickListener?.onItemClick(index) }
            addView(page, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            pages.add(page)
        }
        showPage(0)
    }

    fun showPage(position: Int) {
        if (pages.isEmpty()) return
        currentPosition = Math.floorMod(position, pages.size)
        pages.forEachIndexed { index, page -> page.visibility = if (index == currentPosition) View.VISIBLE else View.GONE }
    }
}
