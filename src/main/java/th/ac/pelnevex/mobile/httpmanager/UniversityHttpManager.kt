/*
 * Builds one shared set of Retrofit service proxies for the app's HTTP endpoints, and turns failed
 * calls into dialogs for the user. The init block makes one OkHttp builder with one interceptor,
 * builds several Retrofit adapters from it that differ only in base URL, and assigns each lateinit
 * API field from one of those adapters. Each request passes through the interceptor, which checks
 * connectivity, adds the auth header for the university hosts, stores a resource owner id from
 * successful responses and throws on any non-200 status. Callers reach the proxies through
 * getInstance() and can pass the errors to handleError, whose logout path clears the AppSettings
 * token that the interceptor reads.
 */
package th.ac.pelnevex.mobile.httpmanager

import android.content.Intent

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder

import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.api.CalendarAPI
import th.ac.pelnevex.mobile.httpmanager.api.ClassInfoAPI
import th.ac.pelnevex.mobile.httpmanager.api.CommunityAPI
import th.ac.pelnevex.mobile.httpmanager.api.DealAPI
import th.ac.pelnevex.mobile.httpmanager.api.DirectMainAPI
import th.ac.pelnevex.mobile.httpmanager.api.DirectoryAPI
import th.ac.pelnevex.mobile.httpmanager.api.KnowledgeApi
import th.ac.pelnevex.mobile.httpmanager.api.LoginAPI
import th.ac.pelnevex.mobile.httpmanager.api.LoginOAuthAPI
import th.ac.pelnevex.mobile.httpmanager.api.NotificationAPI
import th.ac.pelnevex.mobile.httpmanager.api.PlaceSearchAPI
import th.ac.pelnevex.mobile.httpmanager.api.PollAndSurveyAPI
import th.ac.pelnevex.mobile.httpmanager.api.PullVoteAPI
import th.ac.pelnevex.mobile.httpmanager.api.ReportAPI
import th.ac.pelnevex.mobile.httpmanager.api.SCBRegisterAPI
import th.ac.pelnevex.mobile.httpmanager.api.SettingAPI
import th.ac.pelnevex.mobile.httpmanager.api.SharewayAPI
import th.ac.pelnevex.mobile.httpmanager.api.SsoAuthAPI
import th.ac.pelnevex.mobile.httpmanager.api.TermAndConditionAPI
import th.ac.pelnevex.mobile.httpmanager.api.UniversityBasicAPI
import th.ac.pelnevex.mobile.httpmanager.api.UniversityMapApi
import th.ac.pelnevex.mobile.httpmanager.api.WeSpaceAPI
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.exception.UnknownResponseException
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class UniversityHttpManager {

    /**
     * The interceptor calls isConnected() before each request; when it returns false, the call
     * fails with UnknownResponseException without reaching the network.
     */
    private val networkChecker: ApiSession = ApiSession()

    /**
     * Every field below is assigned in init, so all are set once getInstance() returns. Most use
     * the serverUrl adapter; placeSearchApi, loginOAuthApi, weSpaceApi, ssoAuthApi, dealApi and
     * scbRegisterApi use the map, auth, auth-login, deal and SBC adapters instead.
     */
    lateinit var calendarApi: CalendarAPI
    lateinit var loginApi: LoginAPI
    lateinit var knowledgeApi: KnowledgeApi
    lateinit var universityBasicApi: UniversityBasicAPI
    lateinit var directoryApi: DirectoryAPI
    lateinit var communityApi: CommunityAPI
    lateinit var classInfoApi: ClassInfoAPI
    lateinit var universityMapApi: UniversityMapApi
    lateinit var termAndConditionApi: TermAndConditionAPI
    lateinit var notificationApi: NotificationAPI
    lateinit var settingApi: SettingAPI
    lateinit var placeSearchApi: PlaceSearchAPI
    lateinit var loginOAuthApi: LoginOAuthAPI
    lateinit var directMainApi: DirectMainAPI
    lateinit var reportApi: ReportAPI
    lateinit var pullVoteApi: PullVoteAPI
    lateinit var shareWayApi: SharewayAPI
    lateinit var ssoAuthApi: SsoAuthAPI
    lateinit var pollAndSurveyApi: PollAndSurveyAPI
    lateinit var dealApi: DealAPI
    lateinit var scbRegisterApi: SCBRegisterAPI
    lateinit var weSpaceApi: WeSpaceAPI

    /**
     * Singleton
     */
    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so init runs once even with concurrent first
         * access. Init dereferences ApplicationContextor.getInstance().context with !!, so touching
         * instance before that context is set throws.
         */
        private val singleton: UniversityHttpManager by lazy { UniversityHttpManager() }

        /**
         * Returns the same instance on every call; the first call runs init.
         */
        fun getInstance(): UniversityHttpManager = singleton
    }


    /**
     * Only two exception types get a dialog. Any other Throwable, and any ResponseErrorException
     * whose isResultCode42202 is false, falls through without a dialog and without dismissing the
     * progress dialog.
     */
    fun handleError(error: Throwable, activity: BaseActivity, finishOnLogout: Boolean) {
        when (error) {
            is ResponseErrorException -> {
                if (error.isResultCode42202) {
                    //    session expired
                    //    logout
                    activity.dismissProgressDialog()
                    val title = activity.getString(R.string.session_login_title)
                    val message = activity.getString(R.string.session_login_message)
                    // The logout steps run only when the user presses the dialog button, not when
                    // the dialog is shown. In order, the callback subscribes to the "All" topic,
                    // unsubscribes from the user's stored topic, clears the token and the
                    // logged-in flag, and refreshes profiles. Later requests then read the cleared
                    // token in the interceptor.
                    activity.showDialogWithCallback(title, message, MaterialDialog.SingleButtonCallback { dialog, _ ->
                        FirebaseMessaging.getInstance().subscribeToTopic("All")
                        val FBtopic = FirebaseMessaging.getInstance()
                        FBtopic.unsubscribeFromTopic(AppSettings.getInstance().topic)
                        AppSettings.getInstance().setAuthToken("")
                        AppSettings.getInstance().setLoggedIn(false)
                        UniversityRealmUtils.getInstance().refreshProfiles()

                        // When finishOnLogout is false, the activity stays open in the logged-out
                        // state; when true, it closes and returns the fixed result code to its
                        // caller.
                        if (finishOnLogout) {
                            val returnIntent = Intent()
                            activity.setResult(8392, returnIntent)
                            activity.finish()
                        }
                        // finish() does not stop this callback, so the dialog is still dismissed
                        // after the activity is told to close.
                        dialog.dismiss()
                    })
                }
            }
            is UnknownResponseException -> {
                // The interceptor throws this type when networkChecker reports no connection, so
                // this branch shows the no-internet message.
                activity.dismissProgressDialog()
                val title = activity.getString(R.string.common_sorry_university)
                val message = activity.getString(R.string.common_string_no_internet)
                object : AppDialogFragment.OnErrorOkListener {
                    override fun onOk() {

                    }

                }
                activity.showInfoDialog(title, message)
            }
        }
    }

    /**
     * The steps run in a fixed order: client builder, interceptor, Gson, adapters, then proxies.
     * The proxies come last because each one needs its adapter.
     */
    init {
        val httpClient = OkHttpClient.Builder()
        // Only the university's own servers get the user's token; the maps, deal, bank and
        // functions hosts share this client but not the token.
        val tokenBaseUrls = listOf(R.string.serverUrl, R.string.serverUrlAuth, R.string.serverUrlAuthLogin)
                .map { ApplicationContextor.getInstance().context!!.resources.getString(it) }
        val interceptor = object : Interceptor {

            // The connectivity check sits outside the try, so its UnknownResponseException reaches
            // the caller unchanged. Everything after it is wrapped.
            override fun intercept(chain: Interceptor.Chain): Response {

                if (!networkChecker.isConnected()) {
                    throw UnknownResponseException()
                }
                try {
                    val request = chain.request()
                    val token = AppSettings.getInstance().authToken

                    // Matches by string prefix of the full URL. For example, a calendar request
                    // whose URL begins with the serverUrl text gets X-Authorization, while a maps
                    // or deal request does not, unless its URL happens to begin with one of those
                    // three strings.
                    val newRequest = if (tokenBaseUrls.any { request.url().toString().startsWith(it) }) request.newBuilder().header("X-Authorization", token).build() else request
                    val response = chain.proceed(newRequest)
                    // Only exactly 200 counts as success. A 201 or 204 response goes on to the
                    // throw below, just like a 404.
                    if (response.code() == 200) {
                        // resourceOwnerId changes only on a 200 that carries this header;
                        // otherwise the stored value is kept.
                        response.header("resourceownerid")?.let {
                            AppSettings.getInstance().resourceOwnerId = it
                        }
                        return response
                    }
                    // The error body is read in full here and becomes the exception's argument.
                    // handleError later inspects this exception.
                    throw ResponseErrorException(response.body()!!.string())
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    if (exception is ResponseErrorException) {
                        throw exception
                    } else {
                        throw Exception()
                    }

                }
            }

        }

        // The interceptor is added before any httpClient.build() call below. Every adapter therefore
        // gets the status check, whatever its base URL; only tokenBaseUrls get the header.
        httpClient.addInterceptor(interceptor)
        // One lenient Gson instance is shared by every adapter's converter, so all services parse
        // JSON with the same settings.
        val gson = GsonBuilder()
                .setLenient()
                .create()
        // Each adapter calls httpClient.build(), so each gets its own OkHttpClient carrying the
        // same interceptor. The shared call adapter factory subscribes RxJava calls on
        // Schedulers.io() unless the caller subscribes elsewhere.
        val adapter = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ApplicationContextor.getInstance().context!!.resources.getString(R.string.serverUrl))
                .client(httpClient.build())
                .build()

        // Base URL serverUrlAuth; loginOAuthApi and weSpaceApi are created from this adapter.
        val adapterAuth: Retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ApplicationContextor.getInstance().context!!.resources.getString(R.string.serverUrlAuth))
                .client(httpClient.build())
                .build()

        // Base URL serverUrlAuthLogin, used only for ssoAuthApi.
        val adapterAuthLogin: Retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ApplicationContextor.getInstance().context!!.resources.getString(R.string.serverUrlAuthLogin))
                .client(httpClient.build())
                .build()

        // Unlike the other adapters, its base URL is a literal, not a string resource.
        val dealServer: Retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl("https://functions-host.example/")
                .client(httpClient.build())
                .build()

        // Map host; it is not in tokenBaseUrls, so placeSearchApi requests never get
        // X-Authorization.
        val adapterMap: Retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ApplicationContextor.getInstance().context!!.resources.getString(R.string.mapsApiBaseUrl))
                .client(httpClient.build())
                .build()

        // Base URL dealBaseUrl, used for dealApi and outside tokenBaseUrls.
        val adapterDeal = Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ApplicationContextor.getInstance().context!!.resources.getString(R.string.dealBaseUrl))
                .client(httpClient.build())
                .build()


        // Base URL scbEasyBaseUrl, used for scbRegisterApi and outside tokenBaseUrls.
        val adapterSBCRegis: Retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ApplicationContextor.getInstance().context!!.resources.getString(R.string.scbEasyBaseUrl))
                .client(httpClient.build())
                .build()


        // Retrofit.create returns a proxy whose relative paths resolve against its adapter's base
        // URL. Moving an API to a different adapter changes which host it calls and whether it
        // gets the token header.
        calendarApi = adapter.create(CalendarAPI::class.java)
        loginApi = adapter.create(LoginAPI::class.java)
        knowledgeApi = adapter.create(KnowledgeApi::class.java)
        universityBasicApi = adapter.create(UniversityBasicAPI::class.java)
        directoryApi = adapter.create(DirectoryAPI::class.java)
        communityApi = adapter.create(CommunityAPI::class.java)
        classInfoApi = adapter.create(ClassInfoAPI::class.java)
        universityMapApi = adapter.create(UniversityMapApi::class.java)
        termAndConditionApi = adapter.create(TermAndConditionAPI::class.java)
        notificationApi = adapter.create(NotificationAPI::class.java)
        settingApi = adapter.create(SettingAPI::class.java)
        placeSearchApi = adapterMap.create(PlaceSearchAPI::class.java)
        loginOAuthApi = adapterAuth.create(LoginOAuthAPI::class.java)
        directMainApi = adapter.create(DirectMainAPI::class.java)
        reportApi = adapter.create(ReportAPI::class.java)
        pullVoteApi = adapter.create(PullVoteAPI::class.java)
        shareWayApi = adapter.create(SharewayAPI::class.java)
        ssoAuthApi = adapterAuthLogin.create(SsoAuthAPI::class.java)
        pollAndSurveyApi = adapter.create(PollAndSurveyAPI::class.java)
        dealApi = adapterDeal.create(DealAPI::class.java)
        scbRegisterApi = adapterSBCRegis.create(SCBRegisterAPI::class.java)
        // weSpaceApi shares adapterAuth with loginOAuthApi, so its calls go to serverUrlAuth with
        // the token header.
        weSpaceApi = adapterAuth.create(WeSpaceAPI::class.java)
    }


}
