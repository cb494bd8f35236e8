/*
 * Pairs the transcript view, which receives a ClassinfoMyTranscriptResponse, with a presenter that
 * loads a transcript by student id and token.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.ClassinfoMyTranscriptResponse

class MyTranscriptContract {
    interface MyTranscriptView : MvpView {
        fun onTranscriptLoaded(response: ClassinfoMyTranscriptResponse)
    }

    interface MyTranscriptPresenter : BasePresenter<MyTranscriptView> {
        /**
         * The callback takes a Boolean result, separate from the view callback.
         */
        fun loadTranscript(studentId: String, token: String, callback: (Boolean) -> Unit)
    }
}
