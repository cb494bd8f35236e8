/*
 * Shows a deal's redeem code, billed amount and SCB Easy payment option, with a per-second
 * countdown to the code's expiry. A response arrives either through the fragment arguments, read
 * in onCreate, or later through onRedeemResponse after onViewCreated registers the fragment as the
 * host activity's listener. Each arrival runs the same sequence: pass the easy code to the
 * activity, bind the views, then start a countdown. The countdownTimer field is shared so that a
 * newer response, view teardown or destruction can cancel the running timer.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_redeem_by_easy.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.httpmanager.response.RedeemResponseModel
import th.ac.pelnevex.mobile.module.deals.activity.DealRedeemActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class RedeemEasyFragment : Fragment(), DealRedeemActivity.RedeemListener {
    companion object {
        @JvmStatic
        fun newInstance(redeemResponseModel: RedeemResponseModel): RedeemEasyFragment {
            val fragment = RedeemEasyFragment()
            val bundle = Bundle()
            bundle.putParcelable("redeemPaymentObj", redeemResponseModel)
            fragment.arguments = bundle
            return fragment
        }

        /** The form DealRedeemActivity calls with its nullable response. */
        @JvmStatic
        @JvmName("newInstanceOfNullable")
        fun newInstance(redeemResponseModel: RedeemResponseModel?): RedeemEasyFragment {
            val fragment = RedeemEasyFragment()
            val bundle = Bundle()
            bundle.putParcelable("redeemPaymentObj", redeemResponseModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned by casting the host context in onViewCreated, and used to hand over the easy code
     * and to disable payment on expiry.
     */
    internal var redeemActivity: DealRedeemActivity? = null
    private var redeemResponse: RedeemResponseModel? = null
    /**
     * Kept so that a new response or view teardown can stop the timer that is still ticking.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Calls the activity only when the data is flagged isEasy and carries an easyCode. Otherwise
     * no call is made.
     */
    private fun sendEasyCode() {
        if (redeemResponse?.data?.isEasy == true && redeemResponse?.data?.easyCode != null) {
            redeemActivity?.setupPayBySCB(redeemResponse?.data?.easyCode!!)
        }
    }

    /**
     * Does nothing when there is no data. The countdown starts only after the views are filled.
     */
    private fun bindRedeemData() {
        val data = redeemResponse?.data
        if (data != null) {
            tvCode.text = data.redeemCode
            tvRedeemMerchantName.text = if ("en" == AppSettings.getInstance().getLanguage()) data.dealTitleEn else data.dealTitleTh
            tvInstructionBillingLabel.text = data.scbEasyDesc

            val amount = data.amount!!
            // The remainder modulo 1 is the fractional part. For 150.0 it is 0.0, giving integer
            // formatting "150"; for 150.5 it is 0.5, giving decimal formatting.
            val amountOffset = amount % 1
            tvBillingAmount.text =
                    if (amountOffset == 0.0) {
                        "${CommonUtils.formatInteger(amount.roundToInt())} ${context?.resources?.getString(R.string.currency_baht)}"
                    } else {
                        "${CommonUtils.formatDecimal(amount)} ${context?.resources?.getString(R.string.currency_baht)}"
                    }

            startCountdown()
        }
    }

    private fun startCountdown() {
        // expireDtm is compared with currentTimeMillis, so it is read as epoch milliseconds.
        val expireTime = redeemResponse?.data?.expireDtm?.toLong()
        val currentTime = System.currentTimeMillis()

        // Remaining time in milliseconds. For example, an expiry 90 000 ms ahead starts a
        // 90-second timer that ticks every 1000 ms.
        val distanceTimer = expireTime!! - currentTime

        val timeMinute = resources.getString(R.string.time_minute)
        val timeSecond = resources.getString(R.string.time_second)

        countDownTimer = object : CountDownTimer(distanceTimer, 1000) {
            override fun onFinish() {
                // On expiry the countdown and the code both show dashes, and SCB payment is
                // disabled in the activity.
                tvCountdownExpiredEasy.text = "- $timeMinute : - $timeSecond"
                tvCode.text = "-"

                redeemActivity?.disablePayBySCB()
            }

            override fun onTick(millisUntilFinished: Long) {
                val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                // Subtracting the whole minutes leaves the seconds remainder. For 125 000 ms this
                // gives 2 minutes and 5 seconds.
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished - TimeUnit.MINUTES.toMillis(minutes))

                tvCountdownExpiredEasy.text = "$minutes $timeMinute : $seconds $timeSecond"
            }

        }.start()
    }

    private fun cancelCountdown() {
        countDownTimer?.cancel()
    }

    override fun onRedeemResponse(redeemResponse: RedeemResponseModel) {
        // The old timer is cancelled first so it cannot keep ticking or fire onFinish against the
        // replacing response.
        cancelCountdown()
        this.redeemResponse = redeemResponse
        sendEasyCode()
        bindRedeemData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            redeemResponse = bundle.getParcelable("redeemPaymentObj")
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_redeem_by_easy, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelCountdown()
    }

    override fun onDestroyView() {
        // Cancelled before the views go, since the timer callbacks write to tvCountdownExpiredEasy
        // and tvCode.
        cancelCountdown()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException if the host is not a DealRedeemActivity.
        redeemActivity = context as DealRedeemActivity

        // Registering lets the activity push later responses through onRedeemResponse.
        redeemActivity?.listener = this

        sendEasyCode()
        bindRedeemData()
    }
}
