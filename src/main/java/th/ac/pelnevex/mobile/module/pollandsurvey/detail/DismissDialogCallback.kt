/*
 * A shared MaterialDialog button callback that closes the dialog it is attached to, whichever
 * button was pressed.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.detail

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

val DismissDialogCallback = object : MaterialDialog.SingleButtonCallback {
    override fun onClick(materialDialogs: MaterialDialog, which: DialogAction) {
        materialDialogs.dismiss()
    }
}
