/*
 * Loads one course's details and passes them to whichever view is attached. attachView stores the
 * view, and the cast means a view that is not a CourseDetailView throws; detachView clears it. The
 * reply runs on the main thread and reaches the view only if one is still attached then. Network
 * errors are printed and otherwise dropped.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.module.myclassinfo.contract.CourseDetailContract
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings

class CourseDetailPresenter : CourseDetailContract.CourseDetailPresenter{

    var view: CourseDetailContract.CourseDetailView? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(mvpView: MvpView) {
        view = mvpView as CourseDetailContract.CourseDetailView
    }

    override fun loadCourseDetail(courseId: Int?) {
        val studentId = AppSettings.getInstance().getUserId()
        val accessToken = AppSettings.getInstance().getAccessToken()
        // A blank token, such as one of spaces only, is sent as the empty string instead.
        val auth = if(AppSettings.getInstance().getToken().isNotBlank())
            AppSettings.getInstance().getToken() else ""

        try{
            // The !! throws KotlinNullPointerException when classInfoApi is null, and the catch
            // below prints it; a null courseId is sent as 0.
            UniversityHttpManager.getInstance().classInfoApi!!
                    .getCourseInfo(accessToken, "SWU", "001", studentId, auth, courseId ?: 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        response ->
                        if(response.resultCode == 20000) {
                            view?.onCourseDetailLoaded(response)
                        }else{
                            // Other codes leave the view as it is, attached or not.
                        }
                    },{
                        error ->
                        error.printStackTrace()
                    })
        }catch (e: KotlinNullPointerException){
            e.printStackTrace()
        }
    }
}
