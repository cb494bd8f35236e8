package th.ac.pelnevex.mobile.module.qr.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

/**
 * The card profile view declares no methods; its presenter only supplies a title string.
 */
class QrContract {

    interface CardProfileView : MvpView

    interface CardProfilePresenter : BasePresenter<CardProfileView>{

        fun getTitle() : String

        /** The card image: the signed-in profile's picture URL, or null without one. */
        fun getProfileUrl(): String?
    }
}
