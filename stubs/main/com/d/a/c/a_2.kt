// Stand-in for the obfuscated name com.d.a.c.a_2 that the app's code calls: RxBinding 2's RxMenuItem.
package com.d.a.c

import android.view.MenuItem
import com.jakewharton.rxbinding2.view.RxMenuItem
import io.reactivex.functions.Consumer

object a_2 {
    /** visible */
    fun a(menuItem: MenuItem): Consumer<in Boolean> = RxMenuItem.visible(menuItem)
}
