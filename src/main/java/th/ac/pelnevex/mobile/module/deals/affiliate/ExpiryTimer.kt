/*
 * Counts down the time left on a redeem code. It rewrites the fragment's countdown label once a
 * second and calls onExpired when the time runs out.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import android.os.CountDownTimer
import android.widget.TextView

import java.util.concurrent.TimeUnit

import th.ac.pelnevex.mobile.R

class ExpiryTimer(
    private val fragment: RedeemByCodeFragment,
    private val minuteText: String,
    private val secondText: String,
    remainingTime: Long
) : CountDownTimer(remainingTime, 1000) {
    override fun onFinish() {
        fragment.onExpired()
    }

    override fun onTick(millisUntilFinished: Long) {
        val minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
        // Example: 125400 ms gives 2 whole minutes and leaves 5400 ms, which toSeconds truncates
        // to 5, so the label reads "2 min : 5 sec" with the given texts.
        val sec = millisUntilFinished - TimeUnit.MINUTES.toMillis(minute)
        val second = TimeUnit.MILLISECONDS.toSeconds(sec)
        fragment.requireView().findViewById<TextView>(R.id.tvCountdownExpired).text =
            "$minute $minuteText : $second $secondText"
    }
}
