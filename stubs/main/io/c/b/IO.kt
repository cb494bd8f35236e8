// Stand-in for the obfuscated name io.c.b.IO that the app's code calls: socket.io-client's IO.
package io.c.b

import io.socket.client.Socket

object IO {
    /** socket(uri): a Socket.IO client for the URI (not yet connected) */
    @JvmStatic
    fun socket(uri: String?): Socket = io.socket.client.IO.socket(uri)
}
