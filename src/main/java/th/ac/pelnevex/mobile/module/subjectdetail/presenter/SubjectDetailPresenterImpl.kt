/*
 * Fills the subject detail presenter role with BasePresenter2, adding no behaviour of its own.
 */
package th.ac.pelnevex.mobile.module.subjectdetail.presenter

import app.base.mvp.core.contract.BasePresenter2
import th.ac.pelnevex.mobile.module.subjectdetail.contract.SubjectDetailContract

class SubjectDetailPresenterImpl() : BasePresenter2<SubjectDetailContract.SubjectDetailView>()
        , SubjectDetailContract.SubjectDetailPresenter
