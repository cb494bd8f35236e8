package th.ac.pelnevex.mobile.utils

class SocketIOUtils {

        companion object {
            /**
             * One shared instance, created under a lock on first access.
             */
            val instance : SocketIOUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
                SocketIOUtils()
            }

            /** The Kotlin callers' accessor; its JVM name differs from the property getter's. */
            @JvmName("sharedInstance")
            fun getInstance(): SocketIOUtils = instance
        }

        /**
         * Stays null until assigned, and callers skip their work while it is null.
         */
        var socket : io.socket.client.Socket? = null
            /**
             * A socket assigned here is connected at once, with the connect, error and timeout
             * listeners below, so the events the map listens to (one per bus route) arrive on it.
             */
            set(value) {
                field = value
                value?.on(io.socket.client.Socket.EVENT_CONNECT, onConnect)
                value?.on(io.socket.client.Socket.EVENT_CONNECT_ERROR, onConnectError)
                value?.on(io.socket.client.Socket.EVENT_CONNECT_TIMEOUT, onConnectTimeout)
                value?.connect()
            }


        private val onConnect: io.socket.emitter.Emitter.Listener =
                io.socket.emitter.Emitter.Listener {
                    println("JAYJAYSOCKETIO onconnect")
                }

        private val onConnectError = io.socket.emitter.Emitter.Listener {
            println("JAYJAYSOCKETIO onConnectError " + it[0])
        }

        private val onConnectTimeout = io.socket.emitter.Emitter.Listener {
            println("JAYJAYSOCKETIO onConnectTimeOutError " + it[0])
        }

        /**
         * Takes every listener off the socket (all events).
         */
        fun removeListener() {
            socket?.off()
        }


}
