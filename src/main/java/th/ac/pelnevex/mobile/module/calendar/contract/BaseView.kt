/*
 * BaseView is a presenter contract: it extends BasePresenter over MvpView and adds no members.
 */
package th.ac.pelnevex.mobile.module.calendar.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

interface BaseView : BasePresenter<MvpView> {
}
