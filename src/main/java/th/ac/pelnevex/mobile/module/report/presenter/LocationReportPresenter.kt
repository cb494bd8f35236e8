package th.ac.pelnevex.mobile.module.report.presenter

import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.module.report.contract.CategoryContract

class LocationReportPresenter: CategoryContract.CategoryPresenter {

    private var view: CategoryContract.CategoryView? = null

    override fun a() {
        view = null
    }

    override fun a(mvpView: c_2) {
        // The attached view must implement CategoryView, or this cast throws ClassCastException.
        view = mvpView as CategoryContract.CategoryView
    }

}
