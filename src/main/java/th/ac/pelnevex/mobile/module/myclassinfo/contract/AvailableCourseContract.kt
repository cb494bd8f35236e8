/*
 * Declares the view and presenter pair for the available course screen; the view receives a
 * ClassinfoAvailabeCourseResponse once it has loaded.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.ClassinfoAvailabeCourseResponse

class AvailableCourseContract {
    interface AvailableCourseView : MvpView {
        fun onAvailableCoursesLoaded(response: ClassinfoAvailabeCourseResponse)
    }

    interface AvailableCoursePresenter : BasePresenter<AvailableCourseView> {

    }
}
