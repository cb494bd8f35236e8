package th.ac.pelnevex.mobile.module.directory.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.httpmanager.response.Email
import th.ac.pelnevex.mobile.httpmanager.response.PhoneNumber

class ContactDetailContract{
    /**
     * Each show method takes an already joined String, not the underlying list.
     */
    interface ContactDetailView : c_2 {
        fun showEmail(emails : String)
        fun showPhone(phones : String)
        fun showOffice(offices : String)
    }
    interface ContactDetailPresenter : a_2<ContactDetailView> {
        /**
         * Phones may come in any List, but the email methods require an ArrayList.
         */
        fun loadPhones(phones : List<PhoneNumber>)
        fun loadEmails(emails: ArrayList<Email>)
        fun refreshEmails(emails : ArrayList<Email>)
    }

}
