// Stand-in for the obfuscated names of BlurView that the app's code calls: eightbitlab.com.blurview.f_2
// is RenderScriptBlur; the obfuscated BlurView/BlurViewFacade methods are extensions here handing on
// to the real ones (a file that calls them imports eightbitlab.com.blurview.a / .b).
package eightbitlab.com.blurview

import android.graphics.drawable.Drawable
import android.view.ViewGroup

typealias f_2 = RenderScriptBlur

/** The blur radius the app's blurred tiles use (the landing's DirectMainFragment.BLUR_RADIUS). */
private const val BLUR_RADIUS = 10f

/** setupWith(rootView) */
fun BlurView.a(rootView: ViewGroup): BlurViewFacade = setupWith(rootView)

/** setFrameClearDrawable(drawable) */
fun BlurViewFacade.a(frameClearDrawable: Drawable?): BlurViewFacade = setFrameClearDrawable(frameClearDrawable)

/** setBlurAlgorithm(algorithm) */
fun BlurViewFacade.a(algorithm: BlurAlgorithm): BlurViewFacade = setBlurAlgorithm(algorithm)

/** setBlurRadius(radius), with the radius the shrinker folded into the call: the app's 10 */
fun BlurViewFacade.b(): BlurViewFacade = setBlurRadius(BLUR_RADIUS)

/** setHasFixedTransformationMatrix(true), the argument folded in as with [b] */
fun BlurViewFacade.a(): BlurViewFacade = setHasFixedTransformationMatrix(true)
