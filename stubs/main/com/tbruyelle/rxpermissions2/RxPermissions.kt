// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by the registry): answers
// from the permissions the host has already granted and shows no system prompt.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class RxPermissions(private val activity: Activity) {

    fun isGranted(permission: String): Boolean =
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** Emits once: whether every one of [permissions] is granted. */
    fun request(vararg permissions: String): Observable<Boolean> =
            Observable.just(permissions.all { isGranted(it) })

    /** Maps each upstream item to whether every one of [permissions] is granted. */
    fun <T> ensure(vararg permissions: String): ObservableTransformer<T, Boolean> =
            ObservableTransformer { upstream -> upstream.map { permissions.all { p -> isGranted(p) } } }
}
