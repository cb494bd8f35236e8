/*
 * Opens the subject detail screen straight from an explicit intent, without going through the
 * launcher. It checks that each section opens and closes on its own, and that the back image
 * finishes the screen.
 */
package th.ac.pelnevex.mobile.subjectdetail

import android.content.Intent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.subjectdetail.activity.SubjectDetailActivity

/** The subject detail screen opens and closes its sections one by one; back leaves it. */
@RunWith(RobolectricTestRunner::class)
class SubjectDetailJobTest {

    @Test
    fun sectionsOpenAndCloseOnTheirOwn() {
        val d = TileDriver()
        d.runner.start(Intent(RuntimeEnvironment.getApplication(), SubjectDetailActivity::class.java))
        d.waitFor("Course syllabus")
        assertFalse("What the course covers, week by week." in d.texts())

        // tap returns the driver, so taps chain. Opening Grading leaves Course syllabus open, and
        // closing Course syllabus afterwards leaves Grading open.
        d.tap("Course syllabus").tap("Grading")
        assertTrue(d.texts().containsAll(listOf("What the course covers, week by week.", "How the final grade is made up.")))
        d.tap("Course syllabus")
        assertFalse("What the course covers, week by week." in d.texts())
        assertTrue("How the final grade is made up." in d.texts())

        // Captured before the click because no settle follows, so isFinishing is read on this same
        // activity; a settle would drop the activity once it is finishing.
        val screen = d.runner.current
        screen.findViewById<android.view.View>(th.ac.pelnevex.mobile.R.id.imv_back_subject_detail).performClick()
        assertTrue(screen.isFinishing)
    }
}
