/*
 * Lets a content presenter load content while it drives the view's progress indicator through
 * paired show and hide calls and uses the view's Context.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import android.content.Context

class ContentContract {

    interface ContentPresenter : BasePresenter<ContentView> {
        fun loadContent()
    }

    interface ContentView : MvpView {
        fun showProgress()
        fun hideProgress()
        fun getContext(): Context
    }
}
