/*
 * Formats email and phone lists into single display strings for the person-detail screen and
 * returns them to the caller rather than pushing them to a view; attachView casts and stores the
 * view and detachView clears it.
 */
package th.ac.pelnevex.mobile.module.directory.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.Email
import th.ac.pelnevex.mobile.httpmanager.response.PhoneNumber
import th.ac.pelnevex.mobile.module.directory.contract.PersonDetailContract
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class ContactFormatPresenter : PersonDetailContract.PersonDetailPresenter {

    private var view: PersonDetailContract.PersonDetailView? = null

    /**
     * Puts " ,\n" between entries, so emails a, b, c yield "a ,\nb ,\nc"; an empty list yields an
     * empty string.
     */
    override fun formatEmails(emails: ArrayList<Email>): String {

        var result = ""
        for (i in 0 until emails.size) {
            result += if (i + 1 < emails.size) {
                "${emails[i].displayContact} ,\n"
            } else {
                emails[i].displayContact
            }
        }
        return result
    }

    override fun detachView() {
        view = null
    }

    override fun attachView(view: MvpView) {
        this.view = view as PersonDetailContract.PersonDetailView
    }

    /**
     * Takes the shared joinDisplayContacts result and strips every newline, so the phones end up
     * on one line.
     */
    override fun formatPhones(phones: ArrayList<PhoneNumber>): String {
       return UniversityFormatUtils.getInstance().joinDisplayContacts(phones).replace("\n","")
    }

}
