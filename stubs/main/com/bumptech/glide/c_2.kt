// Stand-in for the obfuscated name com.bumptech.glide.c_2 that the app's code calls: Glide, and
// the obfuscated methods of its request manager and builder; a file that calls those imports
// com.bumptech.glide.a.
package com.bumptech.glide

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget

object c_2 {
    /** with */
    fun a(activity: Activity): RequestManager = Glide.with(activity)
}

/** load(url) */
fun RequestManager.a(url: String?): RequestBuilder<Drawable> = load(url)

/** apply(options) */
fun <T> RequestBuilder<T>.a(options: RequestOptions): RequestBuilder<T> = apply(options)

/** into(view) */
fun <T> RequestBuilder<T>.a(view: ImageView): ViewTarget<ImageView, T> = into(view)


/** asBitmap */
fun RequestManager.d(): RequestBuilder<android.graphics.Bitmap> = asBitmap()
