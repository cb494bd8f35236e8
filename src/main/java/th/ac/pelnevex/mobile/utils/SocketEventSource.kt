package th.ac.pelnevex.mobile.utils

class SocketEventSource(private val socketIOUtils: SocketIOUtils, private val eventName: String) : io.b.h_2<String>{
    override fun a(emitter: io.b.g_2<String>) {
        val eventCallback = EventCallbackAdapter(emitter)
        // With no socket set, nothing is registered and the emitter never emits.
        socketIOUtils.socket?.a(eventName,eventCallback)
    }
}
