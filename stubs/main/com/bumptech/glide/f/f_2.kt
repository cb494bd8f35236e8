// Stand-in for the obfuscated name com.bumptech.glide.f.f_2 that the app's code calls: Glide's
// RequestOptions, and its obfuscated methods; a file that calls those imports com.bumptech.glide.f.*.
package com.bumptech.glide.f

import com.bumptech.glide.request.RequestOptions

typealias f_2 = RequestOptions

/** placeholder(resourceId) */
fun RequestOptions.a(resourceId: Int): RequestOptions = placeholder(resourceId)

/** error(resourceId) */
fun RequestOptions.b(resourceId: Int): RequestOptions = error(resourceId)

/** circleCrop */
fun RequestOptions.f(): RequestOptions = circleCrop()
