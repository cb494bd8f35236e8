// Stand-in for the obfuscated name io.b.a.b.a_2 that the app's code calls: RxAndroid's AndroidSchedulers.
package io.b.a.b

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

object a_2 {
    /** mainThread */
    fun a(): Scheduler = AndroidSchedulers.mainThread()
}
