package th.ac.pelnevex.mobile.module.calendar.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.util.Calendar
import java.util.Date
import java.util.Locale
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.AlertType
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventData
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventResponse
import th.ac.pelnevex.mobile.module.calendar.adapter.EventTypeAdapter
import th.ac.pelnevex.mobile.realm.UserProfile
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import th.ac.pelnevex.mobile.utils.parseDate

/*
 * Members the calendar screens call under their own names.
 */

/** The year view showing [year], keeping the event types chosen on the month calendar. */
fun CalendarYearLevelFragment.Companion.newInstance(eventTypes: ArrayList<EventTypeDes>, year: Int) =
        CalendarYearLevelFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList("eventType", eventTypes) }
            calendar.set(Calendar.YEAR, year)
        }

/** Logs an analytics event; [parameters] may be null. */
fun UniversityAnalyticUtils.logEvent(eventName: String, parameters: HashMap<String, String>?) =
        trackEvent(eventName, parameters)

/** Someone else's public event, read only. */
fun PublicCalendarInviteFragment.Companion.getInstance(event: GetMyEventData?) =
        PublicCalendarInviteFragment().apply {
            arguments = Bundle().apply { putParcelable("myKeyEvent", event) }
        }

/** The owner's event: shown read only first, then edited (the alert and event types to pick from). */
fun CreateOrUpdateEventFragment.Companion.getInstance(alertTypes: ArrayList<AlertType>?, eventTypes: ArrayList<EventTypeDes>?,
                                                      event: GetMyEventResponse?) =
        CreateOrUpdateEventFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("alertType", alertTypes)
                putParcelableArrayList("eventList", eventTypes)
                putParcelable("dataEvent", event)
            }
        }

/** The event type list of the owner's form, by the names the form gives its arguments. */
fun EventTypeAdapter(context: Context, eventTypes: ArrayList<EventTypeDes>, onViewSelectedListener: (View) -> Unit,
                     onEventTypeSelectedListener: (EventTypeDes) -> Unit, eventType: Int?) =
        EventTypeAdapter(context, eventTypes, onViewSelectedListener, onEventTypeSelectedListener, eventType)

/** A date the API sent, which may be missing (then parsing fails as for an empty text). */
@JvmName("parseSentDate")
fun parseDate(text: String?, pattern: String, locale: Locale): Date = (text ?: "").parseDate(pattern, locale)

/** Hides the soft keyboard if it is showing for this screen. */
fun BaseActivity.hideKeyboard() {
    val focused = currentFocus ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(focused.windowToken, 0)
}

/** Shows the progress dialog, as the event forms name it. */
fun BaseActivity.showProgress() = showProgressDialog()

/** The alert types to pick from, as the event forms name the dialog. */
fun BaseActivity.showAlertTypeSelection(alertTypes: ArrayList<AlertType>, listener: AppDialogFragment.OnAlertTypeListener) =
        showAlertType(alertTypes, listener)

/** The signed-in user's stored profile, or null, as the create form names it. */
val UniversityRealmUtils.userProfile: UserProfile?
    get() = getUserProfile()

/* The profile's names, as the create form reads them. */
fun UserProfile.getFirstNameEn(): String? = firstNameEn

fun UserProfile.getFirstNameTh(): String? = firstNameTh

fun UserProfile.getLastNameEn(): String? = lastNameEn

fun UserProfile.getLastNameTh(): String? = lastNameTh
