/*
 * Checks that BaseActivity's progress dialog appears as a fragment tagged "ProgressBar" after
 * showProgressDialog and is gone after dismissProgressDialog, using an empty subclass hosted by a
 * plain Application.
 */
package th.ac.pelnevex.mobile.base

import android.os.Looper
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.utils.ApplicationContextor

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseActivityTest {

    class HostActivity : BaseActivity()

    @Test
    fun progressDialogIsShownUntilDismissed() {
        /**
         * ApplicationContextor is given a context before the activity is created.
         */
        ApplicationContextor.getInstance().context = org.robolectric.RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(HostActivity::class.java)
        /**
         * The theme is set on the not yet created activity so that setup() inflates it with the
         * app theme.
         */
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()

        activity.showProgressDialog()
        /**
         * Fragment commits are queued, so pending transactions run before the tag lookup.
         */
        activity.supportFragmentManager.executePendingTransactions()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("ProgressBar"))

        activity.dismissProgressDialog()
        /**
         * Idling the main looper lets any posted dismissal run before the transactions are
         * flushed.
         */
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.executePendingTransactions()
        assertNull(activity.supportFragmentManager.findFragmentByTag("ProgressBar"))
    }
}
