/*
 * Holds the terms activity and view passed at construction; attachView and detachView do nothing,
 * so attaching changes no state.
 */
package th.ac.pelnevex.mobile.module.terms.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.terms.TermFristLoginActivity
import th.ac.pelnevex.mobile.module.terms.contract.TermContract

class TermPresenter constructor(private val activity: TermFristLoginActivity, private val view: TermContract.View2) : TermContract.Presenter {
    override fun attachView(mvpView: MvpView) {
    }

    override fun detachView() {
    }
}
