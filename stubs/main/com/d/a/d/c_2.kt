// Stand-in for the obfuscated name com.d.a.d.c_2 that the app's code calls: RxBinding 2's RxTextView.
package com.d.a.d

import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.functions.Consumer

object c_2 {
    /** textChanges */
    fun a(view: TextView): Observable<CharSequence> = RxTextView.textChanges(view)

    /** text */
    fun b(view: TextView): Consumer<in CharSequence> = RxTextView.text(view)
}
