/*
 * Declares the MVP pair for the community detail activity, whose view only needs to expose a
 * Context.
 */
package th.ac.pelnevex.mobile.module.community.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class ActivityContract {

    interface ActivityPresenter : BasePresenter<ActivityView>

    interface ActivityView : MvpView {
        /** The screen itself, as its Context. */
        fun getContext(): Context
    }
}
