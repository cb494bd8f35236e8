/*
 * Robolectric tests of two AppDialogFragment factories, each shown in a bare AppCompatActivity
 * through its support FragmentManager. @Config replaces the app's Application class with the plain
 * platform one, so only the activity and the dialog take part. Each test shows the dialog, then
 * runs pending transactions so that its view exists. It then clicks a control, idles the main
 * looper and runs pending transactions again. Finally it checks what the callback received and
 * that the fragment is no longer found by its tag.
 */
package th.ac.pelnevex.mobile.dialog

import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.R

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDialogFragmentTest {

    /**
     * The AppTheme has to be set before setup() creates the activity. Otherwise the AppCompat
     * views would inflate without it.
     */
    private fun startActivity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        return controller.setup().get()
    }

    @Test
    fun pollSubmitSuccessShowsItsTextsAndClosingCallsTheListener() {
        val activity = startActivity()
        // Counts onClose calls, so the test can require exactly one.
        var closed = 0
        val dialog = AppDialogFragment.newPollSubmitSuccessInstance("Thank you", "Your answers are saved",
                object : AppDialogFragment.OnCloseListener {
                    override fun onClose() {
                        closed++
                    }
                })
        dialog.show(activity.supportFragmentManager, "poll")
        // Runs the show transaction now, so that dialog.view is no longer null on the next line.
        activity.supportFragmentManager.executePendingTransactions()
        val view = dialog.view!!
        assertEquals("Thank you", view.findViewById<TextView>(R.id.tv_poll_success_title).text.toString())
        assertEquals("Your answers are saved", view.findViewById<TextView>(R.id.tv_poll_success_desc).text.toString())

        view.findViewById<android.view.View>(R.id.imv_close).performClick()
        // Runs work the click posted to the main looper. The following executePendingTransactions
        // then commits the dismissal.
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.executePendingTransactions()

        assertEquals(1, closed)
        // A null result means the dialog was removed from the FragmentManager, not just hidden.
        assertNull(activity.supportFragmentManager.findFragmentByTag("poll"))
    }

    @Test
    fun multiCallConfirmsTheChosenNumberWhenOpenedForTheWeb() {
        val activity = startActivity()
        val confirmed = ArrayList<String>()
        // Two numbers are offered, and the flag opens the dialog in the mode the test name calls
        // "for the web".
        val dialog = AppDialogFragment.newMultiCallInstance(arrayListOf("021", "022"), true,
                object : AppDialogFragment.OnDirectoryListener {
                    override fun onCancel() {}
                    override fun onSelect(value: String) {
                        confirmed.add(value)
                    }
                })
        dialog.show(activity.supportFragmentManager, "call")
        activity.supportFragmentManager.executePendingTransactions()
        val list = dialog.view!!.findViewById<android.support.v7.widget.RecyclerView>(R.id.rc_dialog_multi_call)
        // Measure and layout give the RecyclerView a size, so it creates its rows before the call
        // button is pressed.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)

        dialog.view!!.findViewById<android.view.View>(R.id.btn_multi_call_call).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.executePendingTransactions()

        // No row was tapped, yet "021" is confirmed, so the first number is the one chosen by
        // default, and onSelect fires once.
        assertEquals(listOf("021"), confirmed)
        assertNull(activity.supportFragmentManager.findFragmentByTag("call"))
    }
}
