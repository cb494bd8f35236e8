package th.ac.pelnevex.mobile.module.subjectdetail.presenter

import a.a.a.a.a.b_2
import th.ac.pelnevex.mobile.module.subjectdetail.contract.SubjectDetailContract

/**
 * Adds no behaviour of its own. Everything comes from b_2 and the subject detail contract.
 */
class SubjectDetailPresenterImpl() : b_2<SubjectDetailContract.SubjectDetailView>()
        , SubjectDetailContract.SubjectDetailPresenter
