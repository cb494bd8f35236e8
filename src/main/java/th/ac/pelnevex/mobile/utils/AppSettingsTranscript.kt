package th.ac.pelnevex.mobile.utils

import th.ac.pelnevex.mobile.dialog.AppDialogFragment

/** The transcript dialog on screen, kept so a later ban notice reaches it. */
var AppSettings.transcriptDialog: AppDialogFragment?
    get() = transcriptDialogObject as AppDialogFragment?
    set(value) {
        transcriptDialogObject = value
    }
