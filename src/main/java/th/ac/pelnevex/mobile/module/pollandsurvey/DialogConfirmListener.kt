/*
 * Dialog button callback that, for any pressed action, makes the owning activity place a new poll
 * list fragment.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

class DialogConfirmListener(private val activity: PollandSurveyActivity) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        activity.showPollFragment()
    }
}
