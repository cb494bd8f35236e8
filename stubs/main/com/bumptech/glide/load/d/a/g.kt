// Stand-in for the obfuscated name com.bumptech.glide.load.d.a.g that the app's code calls:
// Glide's CenterCrop transformation.
package com.bumptech.glide.load.d.a

typealias g = com.bumptech.glide.load.resource.bitmap.CenterCrop
