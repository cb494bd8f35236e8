package th.ac.pelnevex.mobile.utils

class SocketIOUtils {

        companion object {
            /**
             * One shared instance, created under a lock on first access.
             */
            val instance : SocketIOUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
                SocketIOUtils()
            }
        }

        /**
         * Stays null until assigned, and callers skip their work while it is null.
         */
        var socket : io.c.b.e_2? = null


        private val onConnect: io.c.c.a_2.a_3 =
                io.c.c.a_2.a_3 {
                    println("JAYJAYSOCKETIO onconnect")
                }

        private val onConnectError = io.c.c.a_2.a_3 {
            println("JAYJAYSOCKETIO onConnectError " + it[0])
        }

        private val onConnectTimeout = io.c.c.a_2.a_3 {
            println("JAYJAYSOCKETIO onConnectTimeOutError " + it[0])
        }


}
