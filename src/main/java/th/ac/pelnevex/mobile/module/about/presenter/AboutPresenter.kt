package th.ac.pelnevex.mobile.module.about.presenter

import app.mvp.base.core.view.MvpView
import th.ac.pelnevex.mobile.module.about.activity.UniversityAboutActivity
import th.ac.pelnevex.mobile.module.about.contract.AboutContracts

/**
 * attach ignores the given view; only the constructor's activity and model references are held.
 */
class AboutPresenter(
      private val activity: UniversityAboutActivity,
      private val model: AboutContracts.AboutView
) :
        AboutContracts.AboutPresenter {

    override fun attach(view: MvpView) {
    }

    override fun detach() {}

}
