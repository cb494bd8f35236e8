/*
 * Opens the event activity's alert type picker on every emission and ignores the emitted value;
 * alertTypes must be set by then or !! throws.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import io.reactivex.functions.Consumer

class AlertListHandler(private val fragment: CreateOrUpdateEventFragment) : Consumer<Any> {

    override fun accept(value: Any) {
        fragment.eventActivity.showAlertTypeSelection(fragment.alertTypes!!, fragment)
    }
}
