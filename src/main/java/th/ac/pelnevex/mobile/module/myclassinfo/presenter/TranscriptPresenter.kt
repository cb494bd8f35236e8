/*
 * Fetches the student's transcript by posting a request and reports the outcome through a callback
 * the caller supplies. The view comes from BasePresenter2 and may be null, in which case the
 * response is dropped after the callback runs.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import app.base.mvp.core.contract.BasePresenter2
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.requestmodel.ClassinfoMyTranscriptRequest
import th.ac.pelnevex.mobile.module.myclassinfo.contract.MyTranscriptContract
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings

class TranscriptPresenter : BasePresenter2<MyTranscriptContract.MyTranscriptView>(), MyTranscriptContract.MyTranscriptPresenter {

    override fun loadTranscript(studentID: String, token: String, setIsLoading: (Boolean) -> Unit) {
        val studentId = AppSettings.getInstance().getUserId()
        val accessToken = AppSettings.getInstance().getAccessToken()
        // The headers use the stored user id, while the body carries the studentID argument; the
        // two are set independently.
        val auth = AppSettings.getInstance().getToken()

        val postData = ClassinfoMyTranscriptRequest()
        postData.studentId = studentID
        // The token argument is sent as the body's birth date field.
        postData.birthDate = token

        UniversityHttpManager.getInstance().classInfoApi!!
                .postMyTranscript(accessToken, "SWU", "001", studentId, auth, postData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    response ->
                    if (response.resultCode == 20000) {
                        // setIsLoading gets true only on a 20000 answer, before the view is told;
                        // any other code or an error passes false.
                        setIsLoading(true)
                        this.view?.onTranscriptLoaded(response)
                    } else {
                        setIsLoading(false)
                    }
                }, {
                    error ->
                    setIsLoading(false)
                })
    }



}
