/*
 * Loads the contact screen's sections and shapes contacts for display. start2 requests the first
 * major-friends page, and AddedFriendsRequest stores that response in a shared Ref before
 * returning the added-friends request. FriendListCombiner then reads both responses plus the
 * locally stored university contacts and builds the section lists. The chain runs on the io
 * scheduler and delivers on the main thread to ContactsSuccessConsumer or ContactsErrorConsumer,
 * which forward to the view given to the constructor. The combiner also writes the totals of
 * sections 0 and 2 into AppSettings.pageTotals, which FriendPresenterImpl.filterContacts compares
 * against when paging.
 */
package th.ac.pelnevex.mobile.module.calendar.presenter

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import th.ac.pelnevex.mobile.httpmanager.api.CalendarAPI
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

import java.util.Locale

import kotlin.jvm.internal.Ref

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.ContactResponse
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.FriendList
import th.ac.pelnevex.mobile.httpmanager.response.FriendListResponse
import th.ac.pelnevex.mobile.module.calendar.contract.ContactListContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.realm.KUContactRealmModel
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

/**
 * The view is fixed by the constructor, and attachView and detachView do nothing, so nothing ever
 * clears the reference the consumers use.
 */
class ContactPresenterImpl(private val view: ContactListContract.View) : ContactListContract.Presenter {

    companion object {

        @JvmStatic
        fun toContactResponses(list: ArrayList<KUContactRealmModel>): ArrayList<ContactResponse> {
            val contactList = ArrayList<ContactResponse>()
            var tmpContact: ContactResponse?

            if (list.size > 0) {
                for (i in 0 until list.size) {
                    if (list[i].isFriend) {
                        if (Locale.ENGLISH.language == AppSettings.getInstance().language) {
                            tmpContact = ContactResponse(
                                    list[i].firstNameEn + " " + list[i].lastNameEn,
                                    list[i].studentCode, list[i].email, list[i].profileImageUrl)
                        } else {
                            tmpContact = ContactResponse(
                                    list[i].firstNameTh + " " + list[i].lastNameTh,
                                    list[i].studentCode, list[i].email, list[i].profileImageUrl)
                        }
                    } else {
                        // Non-friends use the single name, an empty student code and imageUrl, so
                        // their split name fields and profileImageUrl are never read.
                        tmpContact = ContactResponse(list[i].name, "",
                                list[i].email, list[i].imageUrl)
                    }
                    contactList.add(tmpContact)
                }
            }
            return contactList
        }
    }

    override fun detachView() {
    }

    override fun attachView(mvpView: MvpView) {
    }

    /**
     * Loads the three contact sections for the view: the first page (20) of the major friends,
     * the device contacts and the first page of the added friends, in that order. The view gets
     * them through showContacts, or createProgressDialog on failure.
     */
    fun start2() {
        val settings = AppSettings.getInstance()
        // The device id is the first header value of both requests in the chain; the !! throws if
        // ApplicationContextor has no context yet.
        val deviceId = settings.getDeviceId(ApplicationContextor.getInstance().context!!)
        // Carries the major-friends response from the flatMap step to the map step, because
        // flatMap passes on only the second response.
        val responseRef = Ref.ObjectRef<FriendListResponse>()
        // Offset 0 and limit 20 ask for the first page; filterContacts later requests further
        // pages from the count already loaded.
        UniversityHttpManager.getInstance().calendarApi!!.inquiryListMajorFriends(
                deviceId, "SWU", "007", settings.accessToken, settings.userId, 0, 20)
                .flatMap(AddedFriendsRequest(responseRef, deviceId, "SWU", "007", settings.accessToken,
                        settings.userId) as Function<Any, ObservableSource<Any>>)
                .map(FriendListCombiner(responseRef, ArrayList(), UniversityRealmUtils.getInstance().universityContacts))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ContactsSuccessConsumer(this), ContactsErrorConsumer(this))
    }

    /**
     * Gets the section lists built by FriendListCombiner on the main thread and passes them to the
     * view unchanged.
     */
    class ContactsSuccessConsumer(private val presenter: ContactPresenterImpl) : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(o: Any) {
            val info = o as ArrayList<ArrayList<KUContactRealmModel>>
            presenter.view.showContacts(info)
        }
    }

    /**
     * Handles failures from either request or from the mapping steps, including the
     * ResponseErrorException raised by AddedFriendsRequest. Code 42202 goes to handleError with
     * the view's context cast to UniversityBaseActivity, and that cast throws if it is another
     * type. Every other failure calls createProgressDialog.
     */
    class ContactsErrorConsumer(private val presenter: ContactPresenterImpl) : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(o: Any) {
            (o as Throwable).printStackTrace()
            if (o is ResponseErrorException) {
                if (o.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(o, presenter.view.context as UniversityBaseActivity, true)
                } else {
                    presenter.view.createProgressDialog()
                }
            } else {
                presenter.view.createProgressDialog()
            }
        }
    }

    // Keeps the incoming response and chains the request for the added friends
    class AddedFriendsRequest(private val responseRef: Ref.ObjectRef<FriendListResponse>,
                              private val appKey: String?, private val organization: String?,
                              private val serviceCode: String?, private val token: String?,
                              private val userId: String?) : Function<Any, Any> {

        /**
         * If isUniversityId accepts the first response's resultCode, that response becomes a
         * ResponseErrorException, which skips the second request and ends at
         * ContactsErrorConsumer. Otherwise the response is stored before the second request is
         * returned, so the combiner can read it.
         */
        @Throws(Exception::class)
        override fun apply(t: Any): Any {
            val friendListResponse = t as FriendListResponse
            if (UniversityFormatUtils.getInstance().isUniversityId(friendListResponse.resultCode)) {
                throw ResponseErrorException(ExceptionResponse(t.resultCode.toString(), t.resultDescription, t.developerMessage))
            } else {
                responseRef.element = friendListResponse
            }
            // Uses the same header values and first-page window as the major-friends request; the
            // file-level extension turns null header values into empty strings.
            return UniversityHttpManager.getInstance().calendarApi!!.inquiryListAddedFriends(
                    appKey, organization, serviceCode, token, userId, 0, 20)
        }
    }

    // Builds the three contact sections; the totals of sections 0 and 2 are stored for paging
    class FriendListCombiner(private val responseRef: Ref.ObjectRef<FriendListResponse>,
                             private val responses: ArrayList<ArrayList<KUContactRealmModel>>,
                             private val friendList: ArrayList<KUContactRealmModel>) : Function<Any, Any> {


        @Throws(Exception::class)
        override fun apply(t: Any): Any {
            // t is the added-friends response. Sections are added in index order: major friends,
            // then friendList, then added friends. filterContacts looks up pageTotals by its
            // filter type, so indices 0 and 2 must stay tied to these two lists.
            val response = t as FriendListResponse

            for (i in 0..2) {
                when (i) {
                    0 -> {
                        // A missing response, data or paginationInfo gives a total of 0, so
                        // filterContacts never requests more pages for this section.
                        AppSettings.getInstance().pageTotals[0] = responseRef.element?.data?.paginationInfo?.total ?: 0
                        val tmpList = ArrayList<KUContactRealmModel>()
                        responseRef.element?.apply {
                            for (k in 0 until data.listFriend.size) {
                                val tmpFriend = KUContactRealmModel()
                                // Marking isFriend makes toContactResponses use the split name
                                // fields and profileImageUrl for this entry.
                                tmpFriend.isFriend = true
                                tmpFriend.firstNameTh = (data.listFriend[k] as FriendList).firstNameTh
                                tmpFriend.lastNameTh = (data.listFriend[k] as FriendList).lastNameTh
                                tmpFriend.firstNameEn = (data.listFriend[k] as FriendList).firstNameEn
                                tmpFriend.lastNameEn = (data.listFriend[k] as FriendList).lastNameEn
                                tmpFriend.profileImageUrl = (data.listFriend[k] as FriendList).profileImageUrl
                                tmpFriend.userId = (data.listFriend[k] as FriendList).userId
                                tmpFriend.studentCode = (data.listFriend[k] as FriendList).studentCode
                                tmpFriend.email = (data.listFriend[k] as FriendList).email
                                tmpList.add(tmpFriend)
                            }
                            // This is added only when the stored response exists. Without it the
                            // result has two sections, and the added friends shift to index 1.
                            responses.add(tmpList)
                        }
                    }
                    1 -> responses.add(friendList)
                    2 -> {
                        // Unlike section 0, this reads data and paginationInfo directly, with no
                        // fallback to 0.
                        AppSettings.getInstance().pageTotals[2] = response.data.paginationInfo.total

                        val tmpList = ArrayList<KUContactRealmModel>()
                        for (k in 0 until response.data.listFriend.size) {
                            val tmpFriend = KUContactRealmModel()
                            tmpFriend.isFriend = true
                            tmpFriend.firstNameTh = (response.data.listFriend[k] as FriendList).firstNameTh
                            tmpFriend.lastNameTh = (response.data.listFriend[k] as FriendList).lastNameTh
                            tmpFriend.firstNameEn = (response.data.listFriend[k] as FriendList).firstNameEn
                            tmpFriend.lastNameEn = (response.data.listFriend[k] as FriendList).lastNameEn
                            tmpFriend.profileImageUrl = (response.data.listFriend[k] as FriendList).profileImageUrl
                            tmpFriend.userId = (response.data.listFriend[k] as FriendList).userId
                            tmpFriend.studentCode = (response.data.listFriend[k] as FriendList).studentCode
                            tmpFriend.email = (response.data.listFriend[k] as FriendList).email
                            tmpList.add(tmpFriend)
                        }
                        responses.add(tmpList)
                    }
                }
            }

            return responses
        }
    }
}

/** The added-friends request with the header values AddedFriendsRequest keeps as nullable. */
private fun CalendarAPI.inquiryListAddedFriends(token: String?, appId: String?, funcCode: String?,
        accessToken: String?, userId: String?, offset: Int, limit: Int): Observable<FriendListResponse> =
        inquiryListAddedFriends(token.orEmpty(), appId.orEmpty(), funcCode.orEmpty(),
                accessToken.orEmpty(), userId.orEmpty(), offset, limit)
