package th.ac.pelnevex.mobile.module.calendar.fragment

import io.reactivex.functions.Consumer

class EventDeletedHandler(private val fragment: CreateOrUpdateEventFragment) : Consumer<Any> {

    override fun accept(value: Any) {
        // Loading is dismissed first, so it clears even if the id check throws.
        fragment.dismissLoading()
        // fails when the loaded event has no id
        fragment.eventData?.data?.eventId!!
        fragment.presenter.release()
    }
}
