/*
 * MVP contract for the about screen, whose view only has to supply a Context.
 */
package th.ac.pelnevex.mobile.module.about.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class AboutContracts {
    interface AboutView : MvpView {
        fun getContext(): Context
    }

    interface AboutPresenter : BasePresenter<AboutView>
}
