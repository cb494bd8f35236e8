package th.ac.pelnevex.mobile.subjectdetail

import android.support.v7.app.AppCompatActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.reservation.view.ReservationFragment

/** The reservation screen over the home screen; its close button goes back. */
@RunWith(RobolectricTestRunner::class)
class ReservationJobTest {

    @Test
    fun closingTheReservationScreenGoesBackHome() {
        val d = TileDriver().signIn("b6010500001").home()
        val home = d.runner.current as AppCompatActivity
        // No tile, button or link of the app opens it (only navigateBackFragment names it): shown as
        // that expects, over the home content on the back stack under its name.
        home.supportFragmentManager.beginTransaction().add(R.id.content_container, ReservationFragment(), "KuReservationFragment")
                .addToBackStack("KuReservationFragment").commit()
        d.waitFor("Reservation")

        home.findViewById<android.view.View>(R.id.imv_close_reservation).performClick()
        d.runner.settle(rounds = 4)
        assertFalse("Reservation" in d.texts())
        assertTrue(home.supportFragmentManager.findFragmentByTag("KuReservationFragment") == null)
    }
}
