package th.ac.pelnevex.mobile.module.pollandsurvey.holder

import com.afollestad.materialdialogs.f_2

/**
 * Stateless singleton shared by every error dialog; it only dismisses.
 */
internal object DismissDialogListener : f_2.i {
    override fun a(dialog: f_2) {
        dialog.dismiss()
    }
}
