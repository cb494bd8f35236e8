/*
 * Pairs a view that receives a single Result with a presenter whose only own call is connect,
 * taking a client object.
 */
package th.ac.pelnevex.mobile.module.calendar.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.Result

class ResultContract {

    interface View : MvpView {

        fun showResult(result: Result)

    }

    /** The view as LocationSearchFragment implements it. */
    interface View2 : View

    interface Presenter : BasePresenter<View> {

        fun connect(mGoogleApiClient: com.google.android.gms.common.api.g)

    }
}
