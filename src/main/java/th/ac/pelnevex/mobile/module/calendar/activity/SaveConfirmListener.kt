/*
 * Runs when the user confirms the edit dialog: it gathers the edited values from a
 * CreateOrUpdateEventFragment and submits them through that fragment's presenter with updateEvent.
 * When no new invitees were picked, the event's existing invitees are first copied into
 * selectedInvitees so the update carries them. The dates are formatted into strings, and location
 * and coordinates are copied into the fragment's fields before sending. An empty name stops the
 * update and shows an error on the form instead.
 */
package th.ac.pelnevex.mobile.module.calendar.activity

import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.requestmodel.InviteesRequest
import th.ac.pelnevex.mobile.module.calendar.fragment.CreateOrUpdateEventFragment
import th.ac.pelnevex.mobile.utils.formatDate

/**
 * The fragment is held as a plain Fragment and cast in onConfirm, so it must be a
 * CreateOrUpdateEventFragment.
 */
internal class SaveConfirmListener(
        private val fragment: Fragment
) : AppDialogFragment.OnConfirmListener {
    /**
     * The dialog flag is passed unchanged as the last argument to updateEvent.
     */
    override fun onConfirm(dialog: Boolean) {
        val currentFragment = fragment as CreateOrUpdateEventFragment?
        if (currentFragment!!.newInvitees.isEmpty()) {
            val data = currentFragment.eventData!!.data!!
            val invitees = data.listInviteeStatus.data.invitees
            for (i in invitees.indices) {
                val inviteesRequest = InviteesRequest()
                // Each invitee's userId and status must be non-null, or the !! throws.
                inviteesRequest.userId = currentFragment.eventData!!.data!!.listInviteeStatus.data.invitees[i].userId!!
                inviteesRequest.url = currentFragment.eventData!!.data!!.listInviteeStatus.data.invitees[i].profileImageUrl
                // The display name joins the English first and last names with one space.
                inviteesRequest.name = currentFragment.eventData!!.data!!.listInviteeStatus.data.invitees[i].firstNameEn + " " + currentFragment.eventData!!.data!!.listInviteeStatus.data.invitees[i].lastnameEn
                inviteesRequest.email = currentFragment.eventData!!.data!!.listInviteeStatus.data.invitees[i].email
                inviteesRequest.statusInvitee = currentFragment.eventData!!.data!!.listInviteeStatus.data.invitees[i].status!!
                // An invitee is skipped when one with the same userId and email is already
                // selected, so confirming again adds no duplicates.
                if (currentFragment.selectedInvitees.none { it.userId == inviteesRequest.userId && it.email == inviteesRequest.email }) {
                    currentFragment.selectedInvitees.add(inviteesRequest)
                }
            }
        }
        // unusedCount carries the event id into updateEvent.
        currentFragment.unusedCount = currentFragment.eventData!!.data!!.eventId!!
        val ed_name = currentFragment.requireView().findViewById<EditText>(R.id.ed_name)
        currentFragment.eventName = ed_name.text.toString()


        // Re-apply the device time zone to the selected dates
        val dayStart = Calendar.getInstance()
        dayStart.time = currentFragment.start
        dayStart.timeZone = TimeZone.getDefault()
        currentFragment.start = dayStart.time

        val dayEnd = Calendar.getInstance()
        dayEnd.time = currentFragment.end
        dayEnd.timeZone = TimeZone.getDefault()
        currentFragment.end = dayEnd.time
        // Start and end are sent as strings held in eventDescription and eventNameTh, and the
        // on-screen location text in eventDescriptionTh.
        currentFragment.eventDescription = currentFragment.start.formatDate("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale("en"))
        currentFragment.eventNameTh = currentFragment.end.formatDate("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale("en"))
        currentFragment.eventDescriptionTh = currentFragment.requireView().findViewById<TextView>(R.id.tv_location_name).text.toString()
        currentFragment.eventLatitude = currentFragment.latitude
        currentFragment.eventLongitude = currentFragment.longitude
        // Only the name is checked: a missing event type is sent as id 0 and missing coordinates
        // as 0.0.
        if (currentFragment.eventName.isNotBlank()) {
            currentFragment.activityMain.showProgressDialog()
            currentFragment.presenter.updateEvent(currentFragment.eventName,
                    if (currentFragment.eventType == null) 0 else currentFragment.eventType!!.id,
                    currentFragment.eventDescription,
                    currentFragment.eventNameTh,
                    currentFragment.selectedAlertValue,
                    currentFragment.eventDescriptionTh,
                    currentFragment.eventLatitude ?: 0.0,
                    currentFragment.eventLongitude ?: 0.0,
                    currentFragment.selectedInvitees,
                    currentFragment.unusedCount,
                    dialog)
        } else {
            // The error text is set here before it is shown, and then the name field is marked.
            currentFragment.requireView().findViewById<TextView>(R.id.tv_message_error).text = currentFragment.getString(R.string.missing_input_event_calendar)
            currentFragment.requireView().findViewById<TextView>(R.id.tv_message_error).visibility = View.VISIBLE
            currentFragment.requireView().findViewById<EditText>(R.id.ed_name).isSelected = true
        }
    }
}
