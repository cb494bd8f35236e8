/*
 * On each subscribe, listens for eventName on the shared socket and forwards every message to the
 * emitter; nothing is registered while the socket is null.
 */
package th.ac.pelnevex.mobile.utils

class SocketEventSource(private val socketIOUtils: SocketIOUtils, private val eventName: String) : io.reactivex.ObservableOnSubscribe<String>{
    override fun subscribe(emitter: io.reactivex.ObservableEmitter<String>) {
        val eventCallback = EventCallbackAdapter(emitter)
        socketIOUtils.socket?.on(eventName,eventCallback)
    }
}
