/*
 * Stateless MaterialDialog button callback that simply dismisses the dialog whose button was
 * clicked, whatever the action.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.holder

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object DismissDialogListener : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
