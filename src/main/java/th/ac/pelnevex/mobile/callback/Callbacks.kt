package th.ac.pelnevex.mobile.callback

/**
 * Small callback types shared by screens.
 */
class Callbacks {

    /** Told when the user taps a dialog's button. */
    interface DialogCallback {
        fun onClick()
    }
}
