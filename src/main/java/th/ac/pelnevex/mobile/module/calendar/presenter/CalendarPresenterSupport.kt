package th.ac.pelnevex.mobile.module.calendar.presenter

import android.content.Context
import android.support.v4.app.Fragment
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.api.CalendarAPI
import th.ac.pelnevex.mobile.realm.KUContactRealmModel
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/*
 * What the calendar presenters call under their own names: the calendar API and a view's context.
 */

/** The calendar API, as the calendar presenters name it. */
fun UniversityHttpManager.getCalendarApi(): CalendarAPI? = calendarApi

/** The context of a view: the view itself when it is one (an activity), else its fragment's. */
val MvpView.context: Context?
    get() = this as? Context ?: (this as? Fragment)?.context

/** The stored university contacts, as the event presenter names them. */
fun UniversityRealmUtils.getUniversityContacts(): ArrayList<KUContactRealmModel> = universityContacts
