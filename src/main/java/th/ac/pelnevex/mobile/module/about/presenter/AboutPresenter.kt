/*
 * Implements the about presenter contract with empty attach and detach, so attaching a view stores
 * nothing and starts no work.
 */
package th.ac.pelnevex.mobile.module.about.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.about.activity.UniversityAboutActivity
import th.ac.pelnevex.mobile.module.about.contract.AboutContracts

class AboutPresenter(
      private val activity: UniversityAboutActivity,
      private val model: AboutContracts.AboutView
) :
        AboutContracts.AboutPresenter {

    override fun attachView(view: MvpView) {
    }

    override fun detachView() {}

}
