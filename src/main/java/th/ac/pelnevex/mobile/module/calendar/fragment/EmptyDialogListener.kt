/*
 * Shared dialog callback whose onClick does nothing. As an object, it gives every dialog one
 * instance to use for a button that needs no action.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import com.afollestad.materialdialogs.f_2
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object EmptyDialogListener : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
    }
}
