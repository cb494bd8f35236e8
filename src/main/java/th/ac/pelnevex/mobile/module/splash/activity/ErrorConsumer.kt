package th.ac.pelnevex.mobile.module.splash.activity

import io.b.d.e_2

/**
 * Failures are only printed. Nothing is stored, and the splash flow does not depend on the id.
 */
object ErrorConsumer: e_2<Throwable> {
    @Throws(Exception::class)
    override fun a(throwable: Throwable?) {
        throwable?.printStackTrace()
    }
}
