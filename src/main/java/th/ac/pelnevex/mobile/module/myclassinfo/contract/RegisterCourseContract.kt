/*
 * Declares the view and presenter pair for the course registration screen; the view receives a
 * ClassInfoRegisterCourseResponse once it has loaded.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.ClassInfoRegisterCourseResponse

class RegisterCourseContract {
    interface RegisterCourseView : MvpView {
        fun onRegisterCourseLoaded(response: ClassInfoRegisterCourseResponse)
    }

    interface RegisterCoursePresenter : BasePresenter<RegisterCourseView> {

    }
}
