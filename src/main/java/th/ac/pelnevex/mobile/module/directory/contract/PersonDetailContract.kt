/*
 * Declares the MVP contract for person details. The view declares no callbacks of its own, and the
 * presenter turns phone and email lists into single display strings.
 */
package th.ac.pelnevex.mobile.module.directory.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.Email
import th.ac.pelnevex.mobile.httpmanager.response.PhoneNumber

class PersonDetailContract{
    interface PersonDetailView : MvpView
    interface PersonDetailPresenter : BasePresenter<PersonDetailView> {
        fun formatPhones(list: ArrayList<PhoneNumber>):String
        fun formatEmails(list: ArrayList<Email>):String

    }

}
