/*
 * Error handler for Rx streams that prints the stack trace of each Throwable it receives.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import io.reactivex.functions.Consumer

internal object ErrorLogConsumer : Consumer<Throwable> {

   override fun accept(err: Throwable?) {
      err!!.printStackTrace()
   }

}
