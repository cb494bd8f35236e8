package th.ac.pelnevex.mobile.calendar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.ac.pelnevex.mobile.module.calendar.activity.KuCalendarActivity

/** J13: the month calendar from the home screen's Calendar tile, and the events of a day. */
@RunWith(RobolectricTestRunner::class)
class MonthCalendarJobTest {

    @Test
    fun aStudentSeesTheEventsOfADay() {
        val d = calendarFromHome("b6010500001")
        assertEquals(KuCalendarActivity::class.java, d.runner.current.javaClass)
        assertTrue("Calendar" in d.texts())

        d.tapDay(10).waitFor("Project meeting")
        assertTrue(d.texts().containsAll(listOf("Engineering Building 2", "Activity")))
        d.tapDay(12).waitFor("Lab safety briefing")
        assertFalse("Project meeting" in d.texts())
    }
}
