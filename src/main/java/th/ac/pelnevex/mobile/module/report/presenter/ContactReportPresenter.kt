/*
 * Presenter that only keeps its incident view between attachView and detachView; attaching a view
 * that is not an IncidentView throws ClassCastException.
 */
package th.ac.pelnevex.mobile.module.report.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.report.contract.IncidentContract

class ContactReportPresenter: IncidentContract.IncidentPresenter {

    private var view: IncidentContract.IncidentView? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(mvpView: MvpView) {
        this.view = mvpView as IncidentContract.IncidentView
    }

}
