// Stand-in for the obfuscated name io.b.d.e_2 that the app's code calls: RxJava 2's Consumer
// (a = accept); a file that calls a() on a Consumer imports io.b.d.*.
package io.b.d

import io.reactivex.functions.Consumer

typealias e_2<T> = Consumer<T>

/** accept */
fun <T> Consumer<in T>.a(value: T) = accept(value)
