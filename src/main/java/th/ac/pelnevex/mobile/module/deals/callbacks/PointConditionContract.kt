/*
 * Declares a presenter that loads point conditions and a view that shows them as a nullable
 * result. The view exposes its Context as a property rather than through a getContext method.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import android.content.Context
import th.ac.pelnevex.mobile.httpmanager.response.PointConditionResponseMasterModel

class PointConditionContract {

    interface PointConditionPresenter : BasePresenter<PointConditionView> {
        fun loadPointConditions()
    }

    interface PointConditionView : MvpView {
        val context: Context
        fun showPointConditions(pointConditions: PointConditionResponseMasterModel?)
    }
}
