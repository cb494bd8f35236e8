package th.ac.pelnevex.mobile.module.pollandsurvey.detail

import com.afollestad.materialdialogs.f_2

/**
 * Only dismisses the dialog it is given. It takes no other action.
 */
val DismissDialogCallback = object : f_2.i {
    override fun a(materialDialogs: f_2) {
        materialDialogs.dismiss()
    }
}
