package th.ac.pelnevex.mobile.module.report.presenter

import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.module.report.contract.IncidentContract

class ContactReportPresenter: IncidentContract.IncidentPresenter {

    private var view: IncidentContract.IncidentView? = null

    override fun a() {
        view = null
    }

    override fun a(mvpView: c_2) {
        // The attached view must implement IncidentView, or this cast throws ClassCastException.
        this.view = mvpView as IncidentContract.IncidentView
    }

}
