/*
 * Pairs a presenter that exposes a single reload call with a view that adds nothing.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class ReloadContract {

    interface ReloadPresenter : BasePresenter<ReloadView> {
        fun reload()
    }

    interface ReloadView : MvpView

}
