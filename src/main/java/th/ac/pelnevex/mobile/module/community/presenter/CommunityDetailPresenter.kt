/*
 * Implements the presenter side of the activity contract for KuCommunityDetailActivity. It keeps
 * the activity and view it is constructed with, and attaching or detaching a view does nothing.
 */
package th.ac.pelnevex.mobile.module.community.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.community.activity.KuCommunityDetailActivity
import th.ac.pelnevex.mobile.module.community.contract.ActivityContract

class CommunityDetailPresenter(private val activity: KuCommunityDetailActivity,private val view: ActivityContract.ActivityView) : ActivityContract.ActivityPresenter {

    override fun detachView() {

    }

    override fun attachView(mvpView: MvpView?) {

    }
}
