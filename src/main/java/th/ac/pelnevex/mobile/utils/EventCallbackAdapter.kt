/*
 * Passes each socket event's first argument, as text, to an Rx emitter.
 */
package th.ac.pelnevex.mobile.utils

class EventCallbackAdapter(private val emitter: io.reactivex.ObservableEmitter<String>) : io.socket.emitter.Emitter.Listener {
    override fun call(vararg args: Any) {
        emitter.onNext(args[0].toString())
    }
}
