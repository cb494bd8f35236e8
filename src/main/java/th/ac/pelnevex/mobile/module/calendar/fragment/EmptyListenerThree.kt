/*
 * Error dialog OK listener with an empty onOk, so pressing OK runs nothing.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import th.ac.pelnevex.mobile.dialog.AppDialogFragment

class EmptyListenerThree: AppDialogFragment.OnErrorOkListener {

    override fun onOk() {
    }
}
