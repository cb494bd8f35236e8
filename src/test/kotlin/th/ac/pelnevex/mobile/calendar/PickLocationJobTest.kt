/*
 * Starts from the create form, opens the location search, picks a recent place and checks that the
 * form shows its name. Realm is reset after the form opens but before the search screen starts, so
 * that screen lists exactly one recent place, Old Hall.
 */
package th.ac.pelnevex.mobile.calendar

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.activity.SearchLocationActivity
import th.ac.pelnevex.mobile.realm.RealmPlace
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/** From the create form, a student picks one of their recent places as the location. */
@RunWith(RobolectricTestRunner::class)
class PickLocationJobTest {

    @Test
    fun aStudentPicksARecentPlace() {
        val d = calendarFromHome("b6010500001").openCreateForm()
        val realm = UniversityRealmUtils.getInstance()
        realm.realm!!.executeTransaction { it.delete(RealmPlace::class.java) }
        realm.addUniversity(RealmPlace("pl-old", "Old Hall", "North Gate", 13.8, 100.5))

        // Tapping the location row opens SearchLocationActivity. The settle lets that screen
        // start.
        d.runner.current.findViewById<android.view.View>(R.id.ll_location_parent).performClick()
        d.runner.settle()
        assertEquals(SearchLocationActivity::class.java, d.runner.current.javaClass)
        d.waitFor("Recent locations").tap("Old Hall")

        val form = d.runner.current
        assertEquals(CreateOrUpdateEventActivity::class.java, form.javaClass)
        // After the pick, the search screen closes and the form shows the chosen place's name.
        assertEquals("Old Hall", form.findViewById<TextView>(R.id.tv_location_name).text.toString())
    }
}
