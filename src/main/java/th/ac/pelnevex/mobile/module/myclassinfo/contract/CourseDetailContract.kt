/*
 * Pairs a view that receives a ClassinfoCourseDetailResponse with a presenter that is asked to
 * load it; CourseDetailFragment implements the view and calls loadCourseDetail.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.ClassinfoCourseDetailResponse

class CourseDetailContract {

    interface CourseDetailView : MvpView {
        fun onCourseDetailLoaded(response: ClassinfoCourseDetailResponse)
    }

    interface CourseDetailPresenter : BasePresenter<CourseDetailView> {
        /**
         * courseId may be null; CourseDetailFragment passes null when it holds no course.
         */
        fun loadCourseDetail(courseId: Int?)
    }

}
