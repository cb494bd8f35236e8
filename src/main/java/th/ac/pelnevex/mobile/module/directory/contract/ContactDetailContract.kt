/*
 * Declares the MVP contract for contact details. The presenter takes phone and email lists, and
 * the view receives the emails, the phones and the offices each as one ready-made string.
 */
package th.ac.pelnevex.mobile.module.directory.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.Email
import th.ac.pelnevex.mobile.httpmanager.response.PhoneNumber

class ContactDetailContract{
    interface ContactDetailView : MvpView {
        fun showEmail(emails : String)
        fun showPhone(phones : String)
        fun showOffice(offices : String)
    }
    interface ContactDetailPresenter : BasePresenter<ContactDetailView> {
        fun loadPhones(phones : List<PhoneNumber>)
        fun loadEmails(emails: ArrayList<Email>)
        fun refreshEmails(emails : ArrayList<Email>)
    }

}
