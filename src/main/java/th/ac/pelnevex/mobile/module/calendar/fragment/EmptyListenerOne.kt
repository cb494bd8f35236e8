/*
 * Error dialog OK listener whose onOk does nothing when pressed.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import th.ac.pelnevex.mobile.dialog.AppDialogFragment

class EmptyListenerOne: AppDialogFragment.OnErrorOkListener {

    override fun onOk() {
    }
}
