/*
 * Turns lists of email and phone entries into display strings and passes them to the attached
 * contact-detail view. attachView casts the given MvpView to the contract view and stores it until
 * detachView clears it. loadEmails and loadPhones dereference that view with !!, so they must run
 * between those two calls, while refreshEmails skips silently when no view is attached.
 */
package th.ac.pelnevex.mobile.module.directory.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.Email
import th.ac.pelnevex.mobile.httpmanager.response.PhoneNumber
import th.ac.pelnevex.mobile.module.directory.contract.ContactDetailContract
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class ContactDisplayPresenter : ContactDetailContract.ContactDetailPresenter {

    private var view: ContactDetailContract.ContactDetailView? = null

    override fun loadEmails(emails: ArrayList<Email>) {
        view!!.showPhone(joinEmails(emails))
    }

    override fun loadPhones(phones: List<PhoneNumber>) {
        view!!.showEmail(UniversityFormatUtils.getInstance().joinDisplayContacts(phones).replace("\n",""))
    }

    override fun refreshEmails(emails: ArrayList<Email>) {
        view?.showOffice(joinEmails(emails))
    }

    override fun detachView() {
        view = null
    }

    override fun attachView(view: MvpView) {
        this.view = view as ContactDetailContract.ContactDetailView
    }

    /**
     * Puts " ,\n" between entries, so displayContact values "a" and "b" give "a ,\nb"; a null or
     * empty list gives an empty string.
     */
    private fun joinEmails(emails: ArrayList<Email>?): String {
        var result = ""
        emails?.run {
            result = ""
            for (i in 0 until size) {
                result += if (i + 1 < size) {
                    "${emails[i].displayContact} ,\n"
                } else {
                    emails[i].displayContact
                }
            }
        }
        return result
    }


}
