/*
 * Presenter that only keeps its category view between attachView and detachView; attaching a view
 * that is not a CategoryView throws ClassCastException.
 */
package th.ac.pelnevex.mobile.module.report.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.report.contract.CategoryContract

class LocationReportPresenter: CategoryContract.CategoryPresenter {

    private var view: CategoryContract.CategoryView? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(mvpView: MvpView) {
        view = mvpView as CategoryContract.CategoryView
    }

}
