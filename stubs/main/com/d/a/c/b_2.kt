// Stand-in for the obfuscated name com.d.a.c.b_2 that the app's code calls: RxBinding 2's RxView.
package com.d.a.c

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.functions.Consumer

object b_2 {
    /** clicks */
    fun a(view: View): Observable<Any> = RxView.clicks(view)

    /** enabled */
    fun d(view: View): Consumer<in Boolean> = RxView.enabled(view)

    /** selected */
    fun e(view: View): Consumer<in Boolean> = RxView.selected(view)

    /** visibility */
    fun f(view: View): Consumer<in Boolean> = RxView.visibility(view)
}
