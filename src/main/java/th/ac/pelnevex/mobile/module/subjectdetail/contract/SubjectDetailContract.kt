/*
 * Declares the view and presenter roles for the subject detail screen, neither adding members.
 */
package th.ac.pelnevex.mobile.module.subjectdetail.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class SubjectDetailContract {
    interface SubjectDetailView : MvpView
    interface SubjectDetailPresenter : BasePresenter<SubjectDetailView>
}
