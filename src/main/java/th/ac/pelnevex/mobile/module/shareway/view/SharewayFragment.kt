/*
 * Shows Shareway terms and conditions when they are needed, then sends the Shareway request. When
 * the view is created, termVersion is compared with the profile's stored agreement. A match sends
 * the request at once. Otherwise the fragment shows progress and asks TermsPresenter for the
 * terms. The presenter answers with showTermDialog or showTermError. Accepting in the dialog calls
 * acceptTerm, which is answered by onTermAccepted, leading to the request, or by showAcceptError.
 * Sending calls b_2.a(), passes the activity to the result's a, fills sharewayItem from the stored
 * profile and AppSettings, and hands the activity and item to h.a. onCreate must run first,
 * because it sets activityMain and sharewayItem.
 */
package th.ac.pelnevex.mobile.module.shareway.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pambashare.www.pambashareways.dao.SharewayRequestItem
import com.pambashare.www.pambashareways.manager.b_2
import com.pambashare.www.pambashareways.manager.h
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.constants.Constants.ScreenNames
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.dialog.AppDialogFragment.OnErrorOkListener
import th.ac.pelnevex.mobile.dialog.AppDialogFragment.OnShareTermListener
import th.ac.pelnevex.mobile.httpmanager.response.InquirySharewayTermAgreeResponse
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.shareway.contract.SharewayContract
import th.ac.pelnevex.mobile.module.shareway.terms.TermsPresenter
import th.ac.pelnevex.mobile.realm.UserProfile
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import app.base.mvp.core.contract.BasePresenter

class SharewayFragment : BaseFragment(), SharewayContract.SharewayView {
    lateinit var activityMain: UniversityMainActivity
    private val presenter: SharewayContract.SharewayPresenter
    lateinit var sharewayItem: SharewayRequestItem
    /**
     * Fixed at "Y" by init and compared for equality with the profile's sharewayAgreement. A
     * missing profile gives null, which never equals it, so the terms are requested.
     */
    private var termVersion: String
    /**
     * Reached from onViewCreated when the terms already match, and from onTermAccepted. The item
     * is filled after the manager step and before h.a, so h.a receives the profile and settings
     * values as they are at that moment.
     */
    private fun submitRequest() {
        val shareWaysManager = b_2.a()
        shareWaysManager.a(activityMain)
        fillSharewayItem()
        h.a(activityMain as Context, sharewayItem)
    }
    private fun fillSharewayItem() {
        // If no profile is stored, every profile value below is null and is passed on as null. The
        // AppSettings values are still read and set.
        val profile: UserProfile? = UniversityRealmUtils.getInstance().getUserProfile()
        val first_name: String? = profile?.getFirstName()
        val last_name: String? = profile?.getLastName()
        val gender: String? = profile?.gender
        val birthday: String? = profile?.birthday
        val address: String? = profile?.address
        val phone_number: String? = profile?.phoneNumber
        val pic_filename: String? = profile?.picFilename
        val degree: String? = profile?.degree
        val year: String? = profile?.year
        val student_id: String? = profile?.studentId
        val lang: String = AppSettings.getInstance().language
        val facebook_id: String = AppSettings.getInstance().facebookId
        // The !! throws NullPointerException when ApplicationContextor holds no context, which
        // ends the submit before any value reaches the item.
        val provider: String = AppSettings.getInstance().getProvider(ApplicationContextor.getInstance().context!!)
        val email: String? = AppSettings.getInstance().email
        val token: String? = AppSettings.getInstance().token
        val account_type: String? = AppSettings.getInstance().accountType
        // The literals passed to c and d are the same for every request. Every other value comes
        // from the profile or AppSettings reads above.
        sharewayItem!!.g(first_name)
        sharewayItem!!.h(last_name)
        sharewayItem!!.i(gender)
        sharewayItem!!.j(birthday)
        sharewayItem!!.k(address)
        sharewayItem!!.l(phone_number)
        sharewayItem!!.m(pic_filename)
        sharewayItem!!.n(degree)
        sharewayItem!!.o(year)
        sharewayItem!!.p(student_id)
        sharewayItem!!.q(lang)
        sharewayItem!!.a(facebook_id)
        sharewayItem!!.b(provider)
        sharewayItem!!.c("SWU")
        sharewayItem!!.d("043")
        sharewayItem!!.e(email)
        sharewayItem!!.f(token)
        sharewayItem!!.r(account_type)
    }

    override fun createPresenter(): BasePresenter<SharewayContract.SharewayView> {
        return presenter
    }

    class TermFailureListener internal constructor() : OnErrorOkListener {
        override fun onOk() {}
    }

    /**
     * Hides the progress shown in onViewCreated. The alert's OK listener does nothing, so the
     * fragment stays where it is.
     */
    override fun showTermError() {
        activityMain.hideProgress()
        showAlert(getString(R.string.common_sorry_university), getString(R.string.shareway_get_term_fail_message), TermFailureListener())
    }

    override fun showTermDialog(response: InquirySharewayTermAgreeResponse) {
        activityMain.hideProgress()
        val activity: BaseActivity? = baseActivity
        if (activity != null) {
            // Screen tracking is skipped when the fragment has no base activity. The dialog is
            // still shown.
            activity.analyticUtils.trackScreen(activity, ScreenNames.shareWayTermAndConditionScreen)
        }
        val hostActivity = activityMain
        val termsAndCondition = presenter!!.buildTermMessage(response)
        val confirmTermAndCon: OnShareTermListener = object : OnShareTermListener {
            override fun onAccept() {
                // Progress shown here is hidden again by onTermAccepted or showAcceptError,
                // whichever the presenter calls for acceptTerm.
                showProgress2()
                presenter!!.acceptTerm()
            }
        }
        // Any exception from creating or showing the dialog is printed and not rethrown. Progress
        // is already hidden at that point, so the flow just stops here.
        try {
            val dialog: AppDialogFragment = AppDialogFragment.createDialogSharewayTermAndCondition(confirmTermAndCon, termsAndCondition)
            dialog.show(hostActivity!!.supportFragmentManager, "createDialogSharewayTermAndCondition")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onTermAccepted() {
        activityMain.hideProgress()
        // Progress is hidden before submitting, because submitRequest does not touch it.
        submitRequest()
    }

    class AcceptFailureListener internal constructor() : OnErrorOkListener {
        override fun onOk() {}
    }

    override fun showAcceptError() {
        activityMain.hideProgress()
        showAlert(getString(R.string.common_sorry_university), getString(R.string.shareway_accept_term_fail_message), AcceptFailureListener())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityMain = baseActivity as UniversityMainActivity
        // A fresh item is made on each onCreate. fillSharewayItem writes into it, so it must exist
        // before any submit.
        sharewayItem = SharewayRequestItem()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shareway_term_and_condition, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userProfile: UserProfile? = UniversityRealmUtils.getInstance().getUserProfile()
        // Terms already agreed: send the request without showing the terms again
        if (termVersion == userProfile?.sharewayAgreement) {
            submitRequest()
        } else {
            // Hidden again by showTermDialog or showTermError, whichever the presenter calls.
            showProgress2()
            presenter!!.requestTerm()
        }
    }

    /**
     * Runs at construction, before onCreate, so createPresenter can return the presenter the
     * moment the base fragment asks for it.
     */
    init {
        presenter = TermsPresenter()
        termVersion = "Y"
    }

    companion object {
        /** A new Shareway screen, as the home screen's Shareway tile adds it. */
        fun newInstance(): SharewayFragment = SharewayFragment()
    }
}
