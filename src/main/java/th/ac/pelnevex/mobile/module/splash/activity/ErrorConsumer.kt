/*
 * Error handler that prints a received throwable's stack trace; a null throwable is ignored.
 */
package th.ac.pelnevex.mobile.module.splash.activity

import io.reactivex.functions.Consumer

object ErrorConsumer: Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable?) {
        throwable?.printStackTrace()
    }
}
