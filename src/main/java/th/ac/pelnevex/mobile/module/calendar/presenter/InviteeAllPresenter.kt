/*
 * Presenter for the all-invitees screen that keeps the activity and view given at construction;
 * attaching or detaching a view does nothing.
 */
package th.ac.pelnevex.mobile.module.calendar.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.calendar.activity.ShowInviteeAllActivity
import th.ac.pelnevex.mobile.module.calendar.contract.AuxiliaryContract

class InviteeAllPresenter(private val activity: ShowInviteeAllActivity
                          , private val view : AuxiliaryContract.View) : AuxiliaryContract.Presenter{

    override fun attachView(mvpView: MvpView) {

    }

    override fun detachView() {

    }

}
