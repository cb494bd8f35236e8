/*
 * Pairs a category screen's view with its presenter; neither adds members beyond the base MVP
 * types.
 */
package th.ac.pelnevex.mobile.module.report.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class CategoryContract {
    interface CategoryView : MvpView
    interface CategoryPresenter : BasePresenter<CategoryView>
}
