/*
 * Declares the presenter and view pair for the activity, where the view exposes only its Context.
 */
package th.ac.pelnevex.mobile.module.knowledge.contract

import android.content.Context
import app.base.mvp.core.contract.MvpView

class BaseContract {
    interface BasePresenter : app.base.mvp.core.contract.BasePresenter<BaseView>

    interface BaseView : MvpView {
        /** The screen itself, as its Context. */
        fun getContext(): Context
    }
}
