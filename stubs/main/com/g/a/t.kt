// Stand-in for the obfuscated name com.g.a.t that the app's code calls: Picasso, and the
// obfuscated methods of Picasso and its RequestCreator; a file that calls those imports com.g.a.a.
package com.g.a

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

object t {
    /** with */
    fun a(context: Context): Picasso = Picasso.with(context)
}

/** load(resourceId) */
fun Picasso.a(resourceId: Int): RequestCreator = load(resourceId)

/** into(view, callback) */
fun RequestCreator.a(view: ImageView, callback: Callback?) = into(view, callback)
