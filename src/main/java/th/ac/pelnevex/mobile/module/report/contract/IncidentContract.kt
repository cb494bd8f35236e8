/*
 * Pairs an incident screen's view with its presenter; neither adds members beyond the base MVP
 * types.
 */
package th.ac.pelnevex.mobile.module.report.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class IncidentContract {
    interface IncidentView : MvpView
    interface IncidentPresenter : BasePresenter<IncidentView>
}
