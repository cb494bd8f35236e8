package th.ac.pelnevex.mobile.module.calendar.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.realm.KUContactRealmModel

class ContactSelectContract {

    interface View : MvpView {

        fun showProgress()
        fun hideProgress()
        fun showContacts(contacts: ArrayList<KUContactRealmModel>)
        fun showSelectedCount(count: Int)
    }

    interface Presenter : BasePresenter<View> {
        /**
         * position is nullable, so implementations must handle a null position.
         */
        fun filterContacts(
                contacts: ArrayList<KUContactRealmModel>,
                position: Int?)

        /**
         * The caller passes in the current count; the View reports a count back through
         * showSelectedCount.
         */
        fun toggleContact(
                contact: KUContactRealmModel,
                count: Int)
    }

    /**
     * A tab of SearchFriendNewActivity as SearchFriendFragment implements it: the presenter's
     * hideProgress (no further page to load) is its loadMore, which drops the trailing loading row.
     */
    interface View2 : View {
        fun loadMore()

        override fun hideProgress() = loadMore()
    }
}
