// Stand-in for the obfuscated name b.a.a.a.c_2 that the app's code calls: glide-transformations'
// RoundedCornersTransformation, made as c_2(radius, cornerType) with its CornerType as c_2.a_2.
package b.a.a.a

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/** RoundedCornersTransformation(radius, margin 0, cornerType). */
class c_2(radius: Int, cornerType: a_2) : RoundedCornersTransformation(radius, 0, cornerType.type) {

    /** RoundedCornersTransformation.CornerType. */
    enum class a_2(val type: CornerType) {
        ALL(CornerType.ALL), TOP_LEFT(CornerType.TOP_LEFT), TOP_RIGHT(CornerType.TOP_RIGHT),
        BOTTOM_LEFT(CornerType.BOTTOM_LEFT), BOTTOM_RIGHT(CornerType.BOTTOM_RIGHT)
    }
}
