package th.ac.pelnevex.mobile.module.calendar.fragment

import com.afollestad.materialdialogs.f_2

class DeleteEventConfirmListener(private val fragment: CreateOrUpdateEventFragment) : f_2.i {

    override fun a(dialog: f_2) {
        fragment.eventActivity.showProgressDialog()
        // Throws if eventData, its data or eventId is null.
        fragment.presenter.loadEvent(fragment.eventData!!.data!!.eventId!!)
    }
}
