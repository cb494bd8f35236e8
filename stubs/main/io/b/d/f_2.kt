// Stand-in for the obfuscated name io.b.d.f_2 that the app's code calls: RxJava 2's Function.
package io.b.d

typealias f_2<T, R> = io.reactivex.functions.Function<T, R>
