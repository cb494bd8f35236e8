/*
 * Supplies a QR card view with the stored profile email as its title and the profile photo URI,
 * both read from UniversityRealmUtils on each call. attachView must receive a CardProfileView, or
 * the cast throws.
 */
package th.ac.pelnevex.mobile.module.qr.checkin

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.qr.contract.QrContract
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class MyQrPresenter : QrContract.CardProfilePresenter {

    private var view: QrContract.CardProfileView? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(mvpView: MvpView) {
        view = mvpView as QrContract.CardProfileView
    }

    override fun getTitle(): String {
        return UniversityRealmUtils.getInstance().getProfileEmail() ?: ""
    }

    /** Null rather than blank: Picasso refuses an empty path. */
    override fun getProfileUrl(): String? = UniversityRealmUtils.getInstance().profilePhotoUri.ifBlank { null }
}
