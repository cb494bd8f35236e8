package th.ac.pelnevex.mobile.module.deals.presenter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.module.deals.activity.OnBoardActivity

/** Shows the presenter's fallback message, which is never null once set; a null shows nothing. */
internal fun OnBoardActivity.showMessage(message: MessageModelResponse?) {
    message?.let { showMessage(it) }
}

/**
 * What the activity's own (private) showDetailBox does, for OnBoardPresenter after the SCB authorize
 * call: the detail box back in place of the loading view, its three controls enabled again.
 */
internal fun OnBoardActivity.showDetailBox() {
    findViewById<LinearLayout>(R.id.onBoardDetailBox).visibility = View.VISIBLE
    findViewById<RelativeLayout>(R.id.onBoardLoading).visibility = View.GONE
    findViewById<TextView>(R.id.btnRegisterBySCB).isEnabled = true
    findViewById<TextView>(R.id.btnSkipRegist).isEnabled = true
    findViewById<CheckBox>(R.id.checkboxNeverShowAgain).isEnabled = true
}
