/*
 * Animates alreadyAddedLayout's y to minus its own height, for example -120 for a 120-pixel
 * header, and does nothing while it is null.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import io.reactivex.functions.Consumer

internal class HeaderSlideConsumer(private val fragment: DirectMainFragment) : Consumer<Boolean> {
   override fun accept(t: Boolean) {

      val header = fragment.alreadyAddedLayout

      header?.animate()?.y(-header.height.toFloat())
   }
}
