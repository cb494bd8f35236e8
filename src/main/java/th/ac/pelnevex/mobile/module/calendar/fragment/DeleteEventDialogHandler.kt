/*
 * On each emission, builds the delete confirmation dialog from string resources and wires up its
 * two button callbacks.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R

class DeleteEventDialogHandler(private val fragment: CreateOrUpdateEventFragment) : Consumer<Any> {

    override fun accept(value: Any) {
        // The delete label comes before the cancel label, and the callbacks follow in the same
        // order: DeleteEventConfirmListener, then EmptyDialogListener, which takes no action.
        fragment.eventActivity.showErrorDialog(
            fragment.getString(R.string.calendar_delete_event),
            fragment.getString(R.string.des_delete_event_dialog),
            fragment.getString(R.string.dialog_delete_event_delete),
            fragment.getString(R.string.dialog_delete_event_cancel),
            DeleteEventConfirmListener(fragment),
            EmptyDialogListener
        )
    }
}
