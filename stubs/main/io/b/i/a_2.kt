// Stand-in for the obfuscated name io.b.i.a_2 that the app's code calls: RxJava 2's Schedulers.
package io.b.i

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object a_2 {
    /** io */
    fun b(): Scheduler = Schedulers.io()
}
