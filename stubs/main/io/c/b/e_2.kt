// Stand-in for the obfuscated name io.c.b.e_2 that the app's code calls: socket.io-client's Socket;
// a file that calls its obfuscated methods imports io.c.b.*.
package io.c.b

import io.socket.client.Socket

typealias e_2 = Socket

/** close: disconnects and stops reconnecting */
fun Socket.b(): Socket = close()
