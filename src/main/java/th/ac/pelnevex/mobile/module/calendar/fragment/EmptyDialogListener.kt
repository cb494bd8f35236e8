package th.ac.pelnevex.mobile.module.calendar.fragment

import com.afollestad.materialdialogs.f_2

/**
 * It holds no state, so one shared object serves every dialog as a no-op.
 */
object EmptyDialogListener : f_2.i {

    override fun a(dialog: f_2) {
    }
}
