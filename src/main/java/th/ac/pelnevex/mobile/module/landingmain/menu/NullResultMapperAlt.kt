/*
 * Ignores the incoming item and the stored fragment, and emits whatever
 * DirectMainFragment.checkLoggedIn returns at that moment.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import io.reactivex.functions.Function

internal class NullResultMapperAlt(
   private val fragment: DirectMainFragment
) : Function<Any, Boolean> {

   override fun apply(t: Any): Boolean {
      return DirectMainFragment.checkLoggedIn()
   }

}
