/*
 * Fetches the community list and sends the outcome to the attached view. A logged-in user gets the
 * member request with their user id, and anyone else gets the visitor request with an empty id.
 * attachView must run before results arrive, and detachView clears the view. Every callback
 * reaches the view through a safe call, so a response that arrives after detach is dropped.
 * Results are delivered on the Android main thread.
 */
package th.ac.pelnevex.mobile.module.community.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.module.community.contract.CommunityContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class CommunityMemberPresenter : CommunityContract.CommunityPresenter {

    private var view: CommunityContract.CommunityView? = null

    override fun detachView() {
        this.view = null
    }

    override fun attachView(view: MvpView) {
        // The cast throws ClassCastException if the given view does not implement CommunityView.
        this.view = view as CommunityContract.CommunityView
    }

    override fun loadCommunities() {
        val accessToken = AppSettings.getInstance().getAccessToken()
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val studentId = AppSettings.getInstance().getUserId()
        val observable = if (AppSettings.getInstance().isLoggedIn()) {
            UniversityHttpManager.getInstance().communityApi!!
                    .getCommunityMember(deviceId, "SWU", "001", accessToken, studentId)
        } else {
            UniversityHttpManager.getInstance().communityApi!!
                    .getCommunityVisitor(deviceId, "SWU", "001", accessToken, "")
        }

        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A result code accepted by isUniversityId becomes a ResponseErrorException.
                    // Throwing inside the success callback hands that exception to the error
                    // callback below.
                    if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                        val exception = ExceptionResponse(it.resultCode.toString(), it.resultDescription,
                                it.developerMessage)
                        throw ResponseErrorException(exception)
                    } else {
                        when (it.resultCode) {
                            // Only code 20000 shows the communities, and any other code shows the
                            // empty state.
                            20000 -> view?.showCommunities(it)
                            else -> view?.showEmptyState()
                        }

                    }
                }, {
                    // Only a ResponseErrorException flagged isResultCode42202 goes to handleError,
                    // with the view's context cast to the base activity. Every other failure shows
                    // the empty state.
                    if (it is ResponseErrorException) {
                        if (it.isResultCode42202) {
                            view?.let { v -> UniversityHttpManager.getInstance().handleError(it, v.getContext() as UniversityBaseActivity, true) }
                        } else {
                            view?.showEmptyState()
                        }
                    } else {
                        view?.showEmptyState()
                    }
                })
    }
}
