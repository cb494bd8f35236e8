/*
 * A shared callback that does nothing and returns Unit when invoked.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu


internal object EmptyAction : Function0<Unit> {

   override fun invoke() = Unit

}
