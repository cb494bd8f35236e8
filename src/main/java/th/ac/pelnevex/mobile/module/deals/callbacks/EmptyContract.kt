/*
 * Declares a presenter and view pair with no members beyond the base MVP types.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class EmptyContract {

    interface EmptyPresenter : BasePresenter<EmptyView>

    interface EmptyView  : MvpView
}
