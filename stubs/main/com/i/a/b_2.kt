// Stand-in for the obfuscated name com.i.a.b_2 that the app's code calls: RxPermissions
// (a = ensure, b = request); a file that calls them imports com.i.a.*.
package com.i.a

import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

typealias b_2 = RxPermissions

/** ensure */
fun <T> RxPermissions.a(vararg permissions: String): ObservableTransformer<T, Boolean> = ensure(*permissions)

/** request */
fun RxPermissions.b(vararg permissions: String): Observable<Boolean> = request(*permissions)
