/*
 * Shows the deal terms and conditions in a dialog with no title bar, placed over this activity,
 * and reports back to the caller through a RESULT_OK Intent carrying the boolean extra
 * "backToMainMenu". onCreate builds the dialog and fills it from AppSettings: the HTML terms text,
 * the toolbar title and labels that depend on the language. It also wires the listeners. Ticking
 * the checkbox enables the accept button, and pressing accept hands control to the presenter. The
 * presenter answers through the ContentView callbacks, which store the accepted flag, set the
 * result and finish. The close icon and the back key also finish, and onDestroy dismisses the
 * dialog.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.deals.callbacks.ContentContract
import th.ac.pelnevex.mobile.module.deals.presenter.TermsAcceptPresenter
import th.ac.pelnevex.mobile.utils.AppSettings

// Term and Condition must be accepted to deals

class TermAndConditionForDealActivity : AppCompatActivity(),
    ContentContract.ContentView {
    /**
     * Created in onCreate and kept so that the listeners and onDestroy can reach its views; it is
     * null before onCreate runs.
     */
    private var dialog: Dialog? = null
    /**
     * Built with this activity as its ContentView, so the presenter reports back through the
     * callbacks overridden below.
     */
    private val presenter = TermsAcceptPresenter(this)

    /**
     * Stores the terms as not accepted and finishes with backToMainMenu false; it is the only path
     * here that sends false.
     */
    override fun showProgress() {
        AppSettings.getInstance().setTermsAccepted(false)
        setResult(Activity.RESULT_OK, Intent().putExtra("backToMainMenu", false))
        finish()
    }

    /**
     * The mirror of showProgress: it records acceptance and finishes with backToMainMenu true.
     */
    override fun hideProgress() {
        // Cache termsAccepted property
        AppSettings.getInstance().setTermsAccepted(true)
        setResult(Activity.RESULT_OK, Intent().putExtra("backToMainMenu", true))
        finish()
    }

    /**
     * Hands the presenter this activity as its Context.
     */
    override fun getContext(): Context {
        return this
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_OK, Intent().putExtra("backToMainMenu", true))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term_and_condition_for_deal)
        // Touches outside the dialog do not dismiss it, so it closes only through the close icon
        // or the back key.
        dialog = Dialog(this)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setContentView(R.layout.term_and_con_deal_dialog)
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog?.show()

        // show the stored term and condition text as HTML
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later the legacy HTML mode is passed explicitly; older devices use the
            // one-argument overload.
            dialog?.findViewById<TextView>(
                R.id.termDealTV)?.text = Html.fromHtml(
                AppSettings.getInstance().getTermAndCondition(), Html.FROM_HTML_MODE_LEGACY)
        } else {
            dialog?.findViewById<TextView>(
                R.id.termDealTV)?.text = Html.fromHtml(
                AppSettings.getInstance().getTermAndCondition())
        }

        // Lets long terms scroll inside the TextView instead of being cut off.
        dialog?.findViewById<TextView>(R.id.termDealTV)?.movementMethod = ScrollingMovementMethod()

        val acceptBtn = dialog?.findViewById<TextView>(R.id.acceptDealTermBtn)
        acceptBtn?.setOnClickListener(AcceptClickListener())

        dialog?.findViewById<ImageView>(R.id.closeTermDeal)?.setOnClickListener(CloseClickListener())
        dialog?.setOnKeyListener(BackKeyListener())

        // set I agree to the term ex. [I accept the terms in the Licences agreement] or [ฉันยอมรับเงื่อนไขในข้อตกลงใบอนุญาต]
        val agreeTerm = dialog?.findViewById<CheckBox>(R.id.cbAgreeFirst)
        // Any language value other than "en", including null, falls back to Thai.
        agreeTerm?.text = if ("en" == AppSettings.getInstance().getLanguage()) {
            "I accept the terms in the licence agreement."
        } else {
            "ฉันยอมรับเงื่อนไขในข้อตกลงใบอนุญาต"
        }

        val acceptBtnText = dialog?.findViewById<TextView>(R.id.acceptDealTermBtn)
        acceptBtnText?.text = if ("en" == AppSettings.getInstance().getLanguage()) {
            "Accept"
        } else {
            "ยอมรับ"
        }

        val cbAgreeCheck = dialog?.findViewById<CheckBox>(R.id.cbAgreeFirst)
        // Click listeners run after the checkbox has toggled, so isChecked already holds the new
        // state.
        cbAgreeCheck?.setOnClickListener(AgreeCheckListener())

        // Reuses the toolbar title stored in AppSettings as the dialog heading.
        dialog?.findViewById<TextView>(R.id.dealTitleTop)?.text = AppSettings.getInstance().toolbarTitle
        dialog?.findViewById<TextView>(R.id.termDealTitle)?.text = if ("en" == AppSettings.getInstance().getLanguage()) {
            "Terms and Conditions"
        } else {
            "ข้อกำหนดและเงื่อนไข"
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing the dialog here stops it from outliving the activity's window.
        dialog?.dismiss()
    }

    private inner class AcceptClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // Leaves the outcome to the presenter; this listener sets no result itself.
            presenter.loadContent()
        }
    }

    private inner class BackKeyListener : DialogInterface.OnKeyListener {
        /**
         * Returns true for every key, so the dialog consumes all key events. Only the back key
         * finishes, with backToMainMenu true, and it leaves the stored accepted flag unchanged.
         */
        override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setResult(Activity.RESULT_OK, Intent().putExtra("backToMainMenu", true))
                finish()
            }
            return true
        }
    }

    private inner class AgreeCheckListener : View.OnClickListener {
        override fun onClick(view: View?) {
            val agree = dialog?.findViewById<CheckBox>(R.id.cbAgreeFirst)
            // An unchecked box disables the accept button and greys it out; a checked box
            // re-enables it with the redeem color.
            if (!agree!!.isChecked) {
                dialog?.findViewById<TextView>(R.id.acceptDealTermBtn)?.isEnabled = false
                dialog?.findViewById<TextView>(R.id.acceptDealTermBtn)?.setBackgroundColor(resources.getColor(R.color.light_grey))
            } else {
                dialog?.findViewById<TextView>(R.id.acceptDealTermBtn)?.isEnabled = true
                dialog?.findViewById<TextView>(R.id.acceptDealTermBtn)?.setBackgroundColor(resources.getColor(R.color.deal_detail_btn_redeem))
            }
        }
    }

    private inner class CloseClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // Records the terms as not accepted but still returns backToMainMenu true, unlike
            // showProgress.
            AppSettings.getInstance().setTermsAccepted(false)
            setResult(Activity.RESULT_OK, Intent().putExtra("backToMainMenu", true))
            finish()
        }
    }
}
