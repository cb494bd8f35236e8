// Stand-in for the obfuscated name com.f.a.a.c_2 that the app's code calls: a holder of the
// application's Context (init(app) at start, a() to read it), the same thing as the app's own
// ApplicationContextor, which it hands on to.
package com.f.a.a

import android.content.Context
import th.ac.pelnevex.mobile.utils.ApplicationContextor

object c_2 {
    /** The application's Context. */
    fun a(): Context = ApplicationContextor.getInstance().context
}
