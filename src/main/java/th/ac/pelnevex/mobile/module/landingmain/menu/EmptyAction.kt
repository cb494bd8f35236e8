package th.ac.pelnevex.mobile.module.landingmain.menu

import kotlin.jvm.functions.Function0

/**
 * Shared no-op action for tiles whose tap should do nothing.
 */
internal object EmptyAction : Function0<Unit> {

   override fun invoke() = Unit

}
