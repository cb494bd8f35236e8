package th.ac.pelnevex.mobile.module.subjectdetail.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

/**
 * Groups the view and presenter interfaces that the subject detail screen is built against.
 */
class SubjectDetailContract {
    interface SubjectDetailView : c_2
    interface SubjectDetailPresenter : a_2<SubjectDetailView>
}
