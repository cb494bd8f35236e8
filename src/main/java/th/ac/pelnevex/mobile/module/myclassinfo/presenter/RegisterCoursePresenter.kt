package th.ac.pelnevex.mobile.module.myclassinfo.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.ClassInfoRegisterCourseResponse
import th.ac.pelnevex.mobile.module.myclassinfo.activity.UniversityClassInfoActivity
import th.ac.pelnevex.mobile.module.myclassinfo.contract.RegisterCourseContract
import th.ac.pelnevex.mobile.utils.AppSettings

/**
 * The view is fixed at construction. attachView and detachView leave it unchanged.
 */
class RegisterCoursePresenter(private val activity: UniversityClassInfoActivity, val view: RegisterCourseContract.RegisterCourseView) : RegisterCourseContract.RegisterCoursePresenter{

    /**
     * Errors are accepted without action, so failures never reach the view.
     */
    class RegisterCourseErrorConsumer<T>(private val presenter: RegisterCoursePresenter) : Consumer<T> {
        override fun accept(t: T?) {
        }
    }

    class RegisterCourseSuccessConsumer<T>(private val presenter: RegisterCoursePresenter) : Consumer<T> {
        @Throws(Exception::class)
        override fun accept(t: T?) {
            // Throws ClassCastException if anything other than ClassInfoRegisterCourseResponse is
            // emitted.
            val response = t as ClassInfoRegisterCourseResponse
            // Only result code 20000 reaches the view. Other codes are dropped.
            if (response.resultCode == 20000){
                presenter.view.onRegisterCourseLoaded(response)
            }
        }
    }

    /**
     * Requests the student's registered courses (me/courses); the consumers above pass a result
     * code 20000 answer to the view and drop everything else. The headers are laid out as in the
     * other class-info calls (the access token first); deviceId is not sent.
     */
    fun createCourseRegister(studentId: String, deviceId: String, token: String) {
        UniversityHttpManager.getInstance().classInfoApi
                .getMyRegisterCourse(AppSettings.getInstance().getAccessToken(), "SWU", "001", studentId, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RegisterCourseSuccessConsumer<ClassInfoRegisterCourseResponse>(this),
                        RegisterCourseErrorConsumer<Throwable>(this))
    }

    override fun detachView() {
    }

    override fun attachView(mvpView: MvpView) {
    }
}
