package th.ac.pelnevex.mobile.dialog

import io.b.d.e_2

/**
 * The shared instance accepts any value, including null, and ignores it.
 */
internal class NoOpConsumer : e_2<Any?> {
    companion object {
        val instance = NoOpConsumer()
    }

    override fun a(value: Any?) {
        //do nothing
    }
}
