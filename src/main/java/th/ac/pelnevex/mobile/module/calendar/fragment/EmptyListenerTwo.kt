/*
 * Error dialog OK listener; onOk has no body and takes no action.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import th.ac.pelnevex.mobile.dialog.AppDialogFragment

class EmptyListenerTwo: AppDialogFragment.OnErrorOkListener {

    override fun onOk() {
    }
}
