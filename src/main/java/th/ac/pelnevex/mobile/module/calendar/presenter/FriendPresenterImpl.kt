/*
 * Backs the contact selection screen, both paging in more friends and removing a friend.
 * filterContacts compares the number of contacts already shown with the total in
 * AppSettings.pageTotals. When more remain, it requests the next page of major or added friends,
 * turns that page into contact models with FriendListMapper and hands them to the view.
 * toggleContact sends an unfriend request for one contact and reports the outcome to the view.
 * Every callback reaches the view through view?, so results that arrive after detachView are
 * dropped.
 */
package th.ac.pelnevex.mobile.module.calendar.presenter

import android.annotation.SuppressLint

import io.b.m
import io.b.*
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.requestmodel.UnFriendRequest
import th.ac.pelnevex.mobile.httpmanager.response.CommonResponse
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.FriendList
import th.ac.pelnevex.mobile.httpmanager.response.FriendListResponse
import th.ac.pelnevex.mobile.module.calendar.contract.ContactSelectContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.realm.KUContactRealmModel
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class FriendPresenterImpl : ContactSelectContract.Presenter {

    /**
     * Set by attachView and cleared by detachView; attachView throws ClassCastException if the
     * view is not a ContactSelectContract.View.
     */
    private var view: ContactSelectContract.View? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(mvpView: MvpView) {
        view = mvpView as ContactSelectContract.View
    }

    /**
     * contacts is the list already shown, and its size is the offset of the next page. Example: 20
     * loaded with a stored total of 35 requests offset 20, limit 20, which returns the remaining
     * 15; with 35 loaded, the else branch only hides the progress. The pageTotals entry for
     * filterType must be set, or the !! throws.
     */
    override fun filterContacts(contacts: ArrayList<KUContactRealmModel>, filterType: Int?) {

        // A new list on each call, filled by FriendListMapper before the success callback reads
        // it.
        val friendList = ArrayList<KUContactRealmModel>()
        val startValue = contacts?.size ?: 0

        // Load the next page only while fewer contacts are loaded than the stored total
        if (startValue < AppSettings.getInstance().pageTotals[filterType]!!) {

            // Filter 0 (the Major tab) pages the major friends list, the others the added
            // friends list. Both ask for up to 20 entries from offset startValue.
            val source: m<FriendListResponse> = if (filterType == 0) {
                UniversityHttpManager.getInstance().calendarApi!!.inquiryListMajorFriends(
                        AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!),
                        "SWU",
                        "007",
                        AppSettings.getInstance().accessToken,
                        AppSettings.getInstance().userId,
                        startValue,
                        20)
            } else {
                UniversityHttpManager.getInstance().calendarApi!!.inquiryListAddedFriends(
                        AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!),
                        "SWU",
                        "007",
                        AppSettings.getInstance().accessToken,
                        AppSettings.getInstance().userId,
                        startValue,
                        20)
            }

            // FriendListMapper fills friendList, and the view then receives only that list. It
            // holds just the newly fetched page, not the contacts already passed in. Failures are
            // printed and the progress is hidden.
            source.a(FriendListMapper(friendList))
                    .a(AndroidSchedulers.mainThread())
                    .a(Consumer<Any> {
                        view?.showContacts(friendList)
                    }, Consumer<Throwable> {
                        it.printStackTrace()
                        view?.hideProgress()
                    })

        } else {
            // Nothing is left to load, so no request is made.
            view?.hideProgress()
        }
    }

    /**
     * Sends one unfriend request for contact.userId, with the same header values as the list
     * requests. position is used only for showSelectedCount on success. If calendarApi is null,
     * the safe calls skip the request without any view callback.
     */
    @SuppressLint("CheckResult")
    override fun toggleContact(contact: KUContactRealmModel, position: Int) {
        val token = AppSettings.getInstance().accessToken
        val appKey = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val userId = AppSettings.getInstance().userId
        val request = UnFriendRequest(listOf(contact.userId))
        UniversityHttpManager.getInstance().calendarApi?.unfriendService(appKey,
                "SWU",
                "007",
                token,
                userId,
                request)
                ?.a(AndroidSchedulers.mainThread())
                ?.a(Consumer<CommonResponse> {
                    // A resultCode accepted by isUniversityId is raised as ResponseErrorException,
                    // the same type the failure consumer checks for code 42202.
                    if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                        throw ResponseErrorException(ExceptionResponse(it.resultCode.toString(), it.resultDescription, it.developerMessage))
                    } else {
                        // A reply whose data.success is false calls showProgress, the same call
                        // the failure branches make.
                        if (it.data.success) {
                            view?.showSelectedCount(position)
                        } else {
                            view?.showProgress()
                        }
                    }
                }, Consumer<Throwable> {
                    // Every failure is printed first; only a ResponseErrorException with code
                    // 42202 avoids showProgress.
                    it.printStackTrace()
                    if (it is ResponseErrorException) {
                        // Code 42202 goes to handleError, which needs the view's context to be a
                        // UniversityBaseActivity. A detached view skips this call.
                        if (it.isResultCode42202) {
                            (view?.context as? UniversityBaseActivity)?.let { activity ->
                                UniversityHttpManager.getInstance().handleError(it, activity, true)
                            }
                        } else {
                            view?.showProgress()
                        }
                    } else {
                        view?.showProgress()
                    }
                })
    }

    /**
     * Appends each friend from the response, in response order and marked isFriend, to the list it
     * was given, and returns that same list. An empty listFriend leaves the list empty, so the
     * view receives an empty page.
     */
    private class FriendListMapper(private val list: ArrayList<KUContactRealmModel>) : Function<Any, Any> {

        @Throws(Exception::class)
        override fun apply(t: Any): Any {
            val response = t as FriendListResponse

            for (i in 0 until response.data.listFriend.size) {
                val tmpFriend = KUContactRealmModel()
                tmpFriend.isFriend = true
                tmpFriend.firstNameTh = (response.data.listFriend[i] as FriendList).firstNameTh
                tmpFriend.lastNameTh = (response.data.listFriend[i] as FriendList).lastNameTh
                tmpFriend.firstNameEn = (response.data.listFriend[i] as FriendList).firstNameEn
                tmpFriend.lastNameEn = (response.data.listFriend[i] as FriendList).lastNameEn
                tmpFriend.profileImageUrl = (response.data.listFriend[i] as FriendList).profileImageUrl
                tmpFriend.userId = (response.data.listFriend[i] as FriendList).userId
                tmpFriend.studentCode = (response.data.listFriend[i] as FriendList).studentCode
                tmpFriend.email = (response.data.listFriend[i] as FriendList).email
                list.add(tmpFriend)
            }

            return list
        }
    }
}
