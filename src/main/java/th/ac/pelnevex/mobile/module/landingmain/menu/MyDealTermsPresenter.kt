/*
 * Runs the second step of the MyDeal terms flow. Once the first terms dialog is accepted, it takes
 * the second agreement page from the response, using an empty message when that page is null, and
 * shows it in another dialog.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.MyDealTermAndConditionResponse

internal class MyDealTermsPresenter(
    private val fragment: DirectMainFragment,
    private val response: MyDealTermAndConditionResponse,
    private val data: MenuData
) :
    AppDialogFragment.OnTermsAcceptListener {

    override fun onAccept() {
        val activity = fragment.activityMain
        val message = fragment.presenter.getAgreementPage2(response) ?: ""
        val listener = object : AppDialogFragment.OnTermAcceptListener {
            // Accepting the second dialog shows progress, then asks the presenter to accept the
            // deal for this MenuData.
            override fun onAccept() {
                fragment.showProgress2()
                fragment.presenter.acceptMyDeal(data)
            }
        }

        try {
            AppDialogFragment.apply {
                showTermsMyDeal(activity, message, listener)
            }
        } catch (e: Exception) {
            // A failure while showing the dialog is only printed, so the flow stops there.
            e.printStackTrace()
        }
    }


}
