/*
 * Positive-button callback of the delete confirmation dialog: it shows the progress dialog first,
 * then hands the event id to presenter.loadEvent.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import com.afollestad.materialdialogs.f_2
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

class DeleteEventConfirmListener(private val fragment: CreateOrUpdateEventFragment) : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        fragment.eventActivity.showProgressDialog()
        // Each !! throws if eventData, its data or the event id is null, so an event must already
        // be loaded when this button is pressed.
        fragment.presenter.loadEvent(fragment.eventData!!.data!!.eventId!!)
    }
}
