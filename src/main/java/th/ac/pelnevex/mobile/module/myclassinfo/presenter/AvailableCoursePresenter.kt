/*
 * Runs the course search for ClassInfoSearchCourseActivity and hands the answer to the view.
 * getAvailableCourse builds the request from its arguments and the stored token, then moves the
 * result to the Android main thread. It subscribes two consumers: the success one forwards only
 * result code 20000 answers, and the error one does nothing. The presenter keeps no subscription,
 * so attachView and detachView have no effect, and a reply still reaches the view given at
 * construction.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.ClassinfoAvailabeCourseResponse
import th.ac.pelnevex.mobile.module.myclassinfo.activity.ClassInfoSearchCourseActivity
import th.ac.pelnevex.mobile.module.myclassinfo.contract.AvailableCourseContract
import th.ac.pelnevex.mobile.utils.AppSettings

class AvailableCoursePresenter(private val activity: ClassInfoSearchCourseActivity, val view: AvailableCourseContract.AvailableCourseView) : AvailableCourseContract.AvailableCoursePresenter{

    class AvailableCourseErrorConsumer<T>(private val presenter: AvailableCoursePresenter) : Consumer<T> {
        override fun accept(t: T?) {
        }
    }

    class AvailableCourseSuccessConsumer<T>(private val presenter: AvailableCoursePresenter) : Consumer<T> {
        @Throws(Exception::class)
        override fun accept(t: T?) {
            // The unchecked cast relies on the subscription's element type; any other type would
            // throw ClassCastException here.
            val response = t as ClassinfoAvailabeCourseResponse
            if (response.resultCode == 20000){
                presenter.view.onAvailableCoursesLoaded(response)
            }
        }
    }

    /**
     * Searches courses by [courseNo] (courses/search), first page of [PAGE_SIZE] courses. The
     * branch is not part of the request.
     */
    fun getAvailableCourse(unit: String, branch: String, department: String, staffId: String,
                           accessToken: String, courseNo: String) {
        UniversityHttpManager.getInstance().classInfoApi
                .getAvailableCourse(accessToken, unit, department, staffId, AppSettings.getInstance().getToken(),
                        courseNo, PAGE_SIZE, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AvailableCourseSuccessConsumer<ClassinfoAvailabeCourseResponse>(this),
                        AvailableCourseErrorConsumer<Throwable>(this))
    }

    companion object {
        /**
         * Sent as the page size, with offset 0, so each search asks for only the first 50 results.
         */
        const val PAGE_SIZE = 50
    }

    override fun detachView() {
    }

    override fun attachView(mvpView: MvpView) {
    }
}
