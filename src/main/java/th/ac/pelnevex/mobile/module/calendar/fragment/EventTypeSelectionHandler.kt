/*
 * A function object that forwards a chosen event type to the fragment's setEventType, so it can be
 * passed wherever an (EventTypeDes) -> Unit is expected.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes

class EventTypeSelectionHandler(private val fragment: CreateOrUpdateEventFragment) : (EventTypeDes) -> Unit {

    override fun invoke(eventType: EventTypeDes) {
        fragment.setEventType(eventType)
    }
}
