package th.ac.pelnevex.mobile.module.myclassinfo.presenter

import io.reactivex.functions.Consumer
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.ClassinfoAvailabeCourseResponse
import th.ac.pelnevex.mobile.module.myclassinfo.activity.ClassInfoSearchCourseActivity
import th.ac.pelnevex.mobile.module.myclassinfo.contract.AvailableCourseContract

/**
 * The view is fixed at construction. attachView and detachView leave it unchanged.
 */
class AvailableCoursePresenter(private val activity: ClassInfoSearchCourseActivity, val view: AvailableCourseContract.AvailableCourseView) : AvailableCourseContract.AvailableCoursePresenter{

    /**
     * Errors are accepted without action, so failures never reach the view.
     */
    class AvailableCourseErrorConsumer<T>(private val presenter: AvailableCoursePresenter) : Consumer<T> {
        override fun accept(t: T?) {
        }
    }

    class AvailableCourseSuccessConsumer<T>(private val presenter: AvailableCoursePresenter) : Consumer<T> {
        @Throws(Exception::class)
        override fun accept(t: T?) {
            // Throws ClassCastException if anything other than ClassinfoAvailabeCourseResponse is
            // emitted.
            val response = t as ClassinfoAvailabeCourseResponse
            // Only result code 20000 reaches the view. Other codes are dropped.
            if (response.resultCode == 20000){
                presenter.view.onAvailableCoursesLoaded(response)
            }
        }
    }

    override fun detachView() {
    }

    override fun attachView(mvpView: MvpView) {
    }
}
