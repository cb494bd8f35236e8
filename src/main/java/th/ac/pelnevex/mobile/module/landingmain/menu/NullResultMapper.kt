/*
 * Maps any upstream item to the current login state from DirectMainFragment.checkLoggedIn,
 * ignoring the item and the stored fragment.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import io.reactivex.functions.Function

internal class NullResultMapper(
   private val fragment: DirectMainFragment
) : Function<Any, Boolean> {

   override fun apply(t: Any): Boolean {
      return DirectMainFragment.checkLoggedIn()
   }

}
