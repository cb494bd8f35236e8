package th.ac.pelnevex.mobile.utils

class EventCallbackAdapter(private val emitter: io.b.g_2<String>) : io.c.c.a_2.a_3 {
    override fun a(vararg args: Any) {
        // Only the first argument is forwarded, as text. A call with no arguments throws.
        emitter.a(args[0].toString())
    }
}
