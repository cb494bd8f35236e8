/*
 * Pairs the contact list screen with its presenter: the view can build a progress dialog and
 * receives contacts as nested lists.
 */
package th.ac.pelnevex.mobile.module.calendar.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.realm.KUContactRealmModel

class ContactListContract {

    interface View : MvpView {
        fun createProgressDialog()
        /**
         * The argument is an outer list whose items are themselves lists of contacts.
         */
        fun showContacts(contactRealmList: ArrayList<ArrayList< KUContactRealmModel>>)
    }

    /**
     * Bound to plain MvpView rather than View, so the presenter's type exposes none of this view's
     * calls.
     */
    interface Presenter : BasePresenter<MvpView>

    /** The contact screen as SearchFriendNewActivity implements it. */
    interface View2 : View {
        fun getContext(): android.content.Context
    }
}
