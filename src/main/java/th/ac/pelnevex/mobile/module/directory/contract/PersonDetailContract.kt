package th.ac.pelnevex.mobile.module.directory.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.httpmanager.response.Email
import th.ac.pelnevex.mobile.httpmanager.response.PhoneNumber

class PersonDetailContract{
    interface PersonDetailView : c_2
    /**
     * Each formatter turns a whole list into a single String.
     */
    interface PersonDetailPresenter : a_2<PersonDetailView> {
        fun formatPhones(list: ArrayList<PhoneNumber>):String
        fun formatEmails(list: ArrayList<Email>):String

    }

}
