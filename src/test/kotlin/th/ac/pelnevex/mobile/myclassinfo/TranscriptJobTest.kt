/*
 * Checks the gate in front of the transcript. Tapping "My transcript" shows a dialog fragment
 * tagged createTranscript2Factory, whose form takes a student id and a birth date. A verified pair
 * puts TranscriptFragment into content_container. Five wrong birth dates in a row set
 * AppSettings.banned, disable the verify button and leave the transcript closed.
 */
package th.ac.pelnevex.mobile.myclassinfo

import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.myclassinfo.transcript.TranscriptFragment
import th.ac.pelnevex.mobile.utils.AppSettings

/** A student opens their transcript with their student id and birth date; wrong answers lock the form. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // a screen tall enough for the whole home grid
class TranscriptJobTest {

    @Test
    fun aStudentOpensTheTranscript() {
        val d = TileDriver().signIn("b6010500001").fromHome("Class Info").waitFor("Academic year 2019")
        d.tap("My transcript")
        val screen = d.runner.current as AppCompatActivity
        // The form lives in the dialog fragment found by its tag. Its fields are reached through
        // the fragment's view, not through the activity.
        val dialog = screen.supportFragmentManager.findFragmentByTag("createTranscript2Factory") as DialogFragment
        val form = dialog.view!!
        form.findViewById<EditText>(R.id.ed_student_id).setText("b6010500001")
        // The birth date uses the day/month/year form and matches the student seeded in the
        // backend.
        form.findViewById<EditText>(R.id.ed_birthday).setText("14/05/1999")
        // Verifying is a round trip to the backend, so settle runs before the container is
        // checked.
        form.findViewById<View>(R.id.btn_verify_2factory).performClick()
        d.runner.settle()

        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.content_container) is TranscriptFragment)
        d.waitFor("My transcript")
    }

    @Test
    fun fiveWrongBirthDatesLockTheForm() {
        val d = TileDriver().signIn("b6010500001").fromHome("Class Info").waitFor("Academic year 2019")
        d.tap("My transcript")
        val screen = d.runner.current as AppCompatActivity
        val form = (screen.supportFragmentManager.findFragmentByTag("createTranscript2Factory") as DialogFragment).view!!
        val verify = form.findViewById<View>(R.id.btn_verify_2factory)
        // Each round refills both fields before the click. settle(rounds = 6) gives the backend's
        // refusal time to arrive before the next attempt.
        repeat(5) {
            form.findViewById<EditText>(R.id.ed_student_id).setText("b6010500001")
            form.findViewById<EditText>(R.id.ed_birthday).setText("01/01/2000")
            Thread.sleep(600) // the button takes one tap in 500 ms
            verify.performClick()
            d.runner.settle(rounds = 6)
        }

        // The lock is kept in AppSettings, outside the screen, as well as in the disabled button.
        assertTrue(AppSettings.getInstance().banned)
        assertFalse(verify.isEnabled)
        assertFalse(screen.supportFragmentManager.findFragmentById(R.id.content_container) is TranscriptFragment)
    }
}
