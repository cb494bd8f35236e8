/*
 * Declares the Retrofit contract for the deal, favorite, history, point, redeem, affiliate and
 * bank-profile endpoints, all under "service/api/". Each method returns an RxJava Observable;
 * Retrofit makes the HTTP request and converts the reply body into the named response model. Every
 * call sends two credentials, an "API-Authorization" header and an "Authorization" header, and
 * most also send a "language" header, so a caller needs both tokens before any request. Paged
 * lists take a page number as a query value, and deal lookups take a dealId query value. The list
 * and search calls also post a JSON request body.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Observable
import th.ac.pelnevex.mobile.httpmanager.requestmodel.CreateSCBUserProfileRequestModel
import th.ac.pelnevex.mobile.httpmanager.requestmodel.DealModelRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.SearchDealRequestModel
import th.ac.pelnevex.mobile.httpmanager.response.AcceptResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.AffiliateLinkCustomModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.AffiliateLinkDataModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.AffiliateLinkModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.DailyCheckinResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.DealCategoryModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.DealDetailModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.DealModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.DealStarterModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.EarnAndBurnPointMasterResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.ExpirePointMasterResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.FavoriteResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.HistoryModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.InitialDataResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.LandingDealResponse
import th.ac.pelnevex.mobile.httpmanager.response.PointConditionResponseMasterModel
import th.ac.pelnevex.mobile.httpmanager.response.RedeemResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBCustomerProfileResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SkipOnBoardResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.TACResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.UnlinkSCBAccountResponseModel

interface DealAPI {

    //    deal/findPage
    @POST("service/api/deal/findPage")
    @Headers("Content-Type: application/json")
    fun getDealList(@Header("API-Authorization") apiAuthorization: String,
                    @Header("Authorization") authorization: String,
                    @Header("language") language: String,
                    @Query("page") offset: Int?,
                    @Body req: DealModelRequest): Observable<DealModelResponse>

    //search deal
    @POST("service/api/deal/searchPage")
    @Headers("Content-Type: application/json")
    fun searchDeal(@Header("API-Authorization") apiAuthorization: String,
                   @Header("Authorization") authorization: String,
                   @Header("language") language: String,
                   @Query("page") offset: Int?,
                   @Body req: SearchDealRequestModel): Observable<DealModelResponse>

    //    favoriteDeal/findPage
    @POST("service/api/favoriteDeal/findPage")
    @Headers("Content-Type: application/json")
    fun getFavortiteDealList(@Header("API-Authorization") apiAuthorization: String,
                             @Header("Authorization") authorization: String,
                             @Header("language") language: String,
                             @Query("page") offset: Int?,
                             @Body req: DealModelRequest): Observable<DealModelResponse>

    //search favorite deal
    @POST("service/api/favoriteDeal/searchPage")
    @Headers("Content-Type: application/json")
    fun searchFavoriteDeal(@Header("API-Authorization") apiAuthorization: String,
                           @Header("Authorization") authorization: String,
                           @Header("language") language: String,
                           @Query("page") offset: Int?,
                           @Body req: SearchDealRequestModel): Observable<DealModelResponse>

    @POST("service/api/dealCategory/find")
    @Headers("Content-Type: application/json")
    fun getDealCategoryList(@Header("API-Authorization") apiAuthorization: String,
                            @Header("Authorization") authorization: String): Observable<DealCategoryModelResponse>

    /**
     * The page is a non-null Int, so the "page" query value is always present. For example, page 0
     * still adds ?page=0, unlike the nullable paging of the deal lists.
     */
    @POST("service/api/history/findExpiredDealsPage")
    @Headers("Content-Type: application/json")
    fun getExpireDealHistory(@Header("API-Authorization") apiAuthorization: String,
                             @Header("Authorization") authorization: String,
                             @Header("language") language: String,
                             @Query("page") page: Int): Observable<HistoryModelResponse>

    /**
     * Same header set and paging as the expired-deal history, but it reads the user's current
     * deals into the same HistoryModelResponse model.
     */
    @POST("service/api/history/findYourDealsPage")
    @Headers("Content-Type: application/json")
    fun getYourDealHistory(@Header("API-Authorization") apiAuthorization: String,
                           @Header("Authorization") authorization: String,
                           @Header("language") language: String,
                           @Query("page") page: Int): Observable<HistoryModelResponse>

    /**
     * Calls the same path with the same parameters as getYourDealHistory and parses into the same
     * model, so the two methods produce identical requests.
     */
    @POST("service/api/history/findYourDealsPage")
    @Headers("Content-Type: application/json")
    fun getNewHistory(@Header("API-Authorization") apiAuthorization: String,
                      @Header("Authorization") authorization: String,
                      @Header("language") language: String,
                      @Query("page") page: Int): Observable<HistoryModelResponse>



    /**
     * Posts a SearchDealRequestModel with a nullable page like the deal searches. Its reply is
     * parsed into DealModelResponse, not the HistoryModelResponse used by the other history calls.
     */
    @POST("service/api/history/searchPage")
    @Headers("Content-Type: application/json")
    fun searchHistory(@Header("API-Authorization") apiAuthorization: String,
                      @Header("Authorization") authorization: String,
                      @Header("language") language: String,
                      @Query("page") offset: Int?,
                      @Body req: SearchDealRequestModel): Observable<DealModelResponse>


    /**
     * The userDealId argument is sent as the "userRedeemDealId" query value. If it is null, that
     * value is left out of the URL entirely.
     */
    @POST("service/api/history/dealRedeemDetail")
    @Headers("Content-Type: application/json")
    fun getRedeemHistoryDetail(@Header("API-Authorization") apiAuthorization: String,
                               @Header("Authorization") authorization: String,
                               @Header("language") language: String,
                               @Query("userRedeemDealId") userDealId: Int?): Observable<RedeemResponseModel>

    /**
     * A GET with only the three standard headers and no parameters. The static Content-Type header
     * does not add a body to the request.
     */
    @GET("service/api/landingPage")
    @Headers("Content-Type: application/json")
    fun getLandingPage(@Header("API-Authorization") apiAuthorization:String
                       ,@Header("Authorization") authorization:String
                       ,@Header("language") language:String): Observable<LandingDealResponse>


    /**
     * The dealTypeCode string is URL-encoded by Retrofit and sent as the "dealTypeCode" query
     * value, which is the only filter this starter list accepts.
     */
    @GET("service/api/deal/starterList")
    @Headers("Content-Type: application/json")
    fun getDealStarterList(@Header("API-Authorization") apiAuthorization:String
                           ,@Header("Authorization") authorization:String
                           ,@Header("language") language:String
                           ,@Query("dealTypeCode") dealTypeCode:String): Observable<DealStarterModelResponse>

    /**
     * Unlike the deal starter list, this takes no filter parameter, so the three headers alone
     * decide the result. It shares the DealStarterModelResponse model with that call.
     */
    @GET("service/api/favoriteDeal/starterList")
    @Headers("Content-Type: application/json")
    fun getFavoriteDealStarterList(@Header("API-Authorization") apiAuthorization:String
                           ,@Header("Authorization") authorization:String
                           ,@Header("language") language:String,
                                   ): Observable<DealStarterModelResponse>

    /**
     * The user's point balance is parsed into DailyCheckinResponseModel, the same model
     * dailyCheckin returns, so one parser serves both replies.
     */
    @GET("service/api/point/getUserPoint")
    @Headers("Content-Type: application/json")
    fun getUserPoint(@Header("API-Authorization") apiAuthorization:String
                    ,@Header("Authorization") authorization:String
                    ,@Header("language") language:String): Observable<DailyCheckinResponseModel>

    /**
     * Reads expiring points with the standard three headers into ExpirePointMasterResponseModel,
     * with no paging.
     */
    @GET("service/api/point/getExpirePoint")
    @Headers("Content-Type: application/json")
    fun getExpirePoint(@Header("API-Authorization") apiAuthorization:String
                     ,@Header("Authorization") authorization:String
                     ,@Header("language") language:String): Observable<ExpirePointMasterResponseModel>



    /**
     * Takes a non-null dealId, so the "dealId" query value is always sent. unFavoriteDeal below
     * takes Int? instead, and a null there drops dealId from the URL. Both calls return
     * FavoriteResponseModel.
     */
    @POST("service/api/favoriteDeal")
    @Headers("Content-Type: application/json")
    fun favoriteDeal(@Header("API-Authorization") apiAuthorization:String
                      ,@Header("Authorization") authorization:String
                      ,@Header("language") language:String
                     ,@Query("dealId") dealId:Int): Observable<FavoriteResponseModel>


    /**
     * The dealId is nullable, so a null id sends the POST with no "dealId" query value at all.
     */
    @POST("service/api/unFavoriteDeal")
    @Headers("Content-Type: application/json")
    fun unFavoriteDeal(@Header("API-Authorization") apiAuthorization:String
                          ,@Header("Authorization") authorization:String
                          ,@Header("language") language:String
                            ,@Query("dealId") dealId:Int?): Observable<FavoriteResponseModel>



    /**
     * A POST with no body and no language header; only the two credentials identify whose check-in
     * is recorded.
     */
    @POST("service/api/mission/dailyCheckin")
    @Headers("Content-Type: application/json")
    fun dailyCheckin(@Header("API-Authorization") apiAuthorization:String
                      ,@Header("Authorization") authorization:String
    ): Observable<DailyCheckinResponseModel>

    /**
     * Fetches the initial data set from the "afterLogin" path, so the Authorization header must
     * already hold a signed-in token.
     */
    @GET("service/api/afterLogin/getInitialData")
    @Headers("Content-Type: application/json")
    fun initialDealData(@Header("API-Authorization") apiAuthorization:String
                     ,@Header("Authorization") authorization:String
                     ,@Header("language") language:String): Observable<InitialDataResponseModel>


    /**
     * The non-null dealId is always sent as a query value, for example ?dealId=7. The reply is
     * parsed into DealDetailModelResponse.
     */
    @GET("service/api/deal/getDetail")
    @Headers("Content-Type: application/json")
    fun getDealDetail(@Header("API-Authorization") apiAuthorization:String
                      ,@Header("Authorization") authorization:String
                      ,@Header("language") language:String
                      ,@Query("dealId") dealId:Int): Observable<DealDetailModelResponse>


    /**
     * Unlike most calls here, this has no static Content-Type header and no language header. The
     * page query value is always present.
     */
    @GET("service/api/transpoint/getEarn")
    fun getEarnList(@Header("API-Authorization") apiAuthorization:String
                    ,@Header("Authorization") authorization:String
                    ,@Query("page") page:Int): Observable<EarnAndBurnPointMasterResponseModel>

    /**
     * Mirrors getEarnList except for the path, and parses into the same
     * EarnAndBurnPointMasterResponseModel, so one model holds both earned and burned point pages.
     */
    @GET("service/api/transpoint/getBurn")
    fun getBurnList(@Header("API-Authorization") apiAuthorization:String
                    ,@Header("Authorization") authorization:String
                    ,@Query("page") page:Int): Observable<EarnAndBurnPointMasterResponseModel>

    /**
     * Redeeming a privilege returns RedeemResponseModel, while redeemReward below returns
     * DealDetailModelResponse. A caller has to read a different model depending on which redeem
     * path it used.
     */
    @POST("service/api/redeem/privilege")
    @Headers("Content-Type: application/json")
    fun redeemPrivilege(@Header("API-Authorization") apiAuthorization:String
                    ,@Header("Authorization") authorization:String
                        ,@Header("language") language:String
                    ,@Query("dealId") dealId:Int):Observable<RedeemResponseModel>


    /**
     * Posts only a dealId query value; the reward reply is read as deal detail rather than as a
     * redeem result.
     */
    @POST("service/api/redeem/reward")
    @Headers("Content-Type: application/json")
    fun redeemReward(@Header("API-Authorization") apiAuthorization:String
                        ,@Header("Authorization") authorization:String
                        ,@Header("language") language:String
                        ,@Query("dealId") dealId:Int):Observable<DealDetailModelResponse>


    /**
     * Shares the "getPointCondition" path with getPointCondition below. This version sends a
     * language header and parses the reply as TACResponseModel.
     */
    @GET("service/api/getPointCondition")
    @Headers("Content-Type: application/json")
    fun getTermAndConditionForDeal(@Header("API-Authorization") apiAuthorization:String,
                         @Header("Authorization") authorization:String,
                         @Header("language") language:String): Observable<TACResponseModel>

    /**
     * Same path as getTermAndConditionForDeal but without the language header, and the reply is
     * parsed as PointConditionResponseMasterModel, so one endpoint feeds two models.
     */
    @GET("service/api/getPointCondition")
    @Headers("Content-Type: application/json")
    fun getPointCondition(@Header("API-Authorization") apiAuthorization:String,
                                   @Header("Authorization") authorization:String): Observable<PointConditionResponseMasterModel>


    /**
     * Reads the linked bank customer profile using the standard three headers.
     */
    @GET("service/api/scb/getCustomerProfile")
    @Headers("Content-Type: application/json")
    fun getCustomerProfile(@Header("API-Authorization") apiAuthorization:String,
                          @Header("Authorization") authorization:String,
                          @Header("language") language:String): Observable<SCBCustomerProfileResponseModel>



    /**
     * The JSON body is an AffiliateLinkDataModelResponse, a response model reused as the request
     * payload, and the converted URL data comes back as AffiliateLinkCustomModelResponse.
     */
    @POST("service/api/dealAffiliate/convertWebViewUrl")
    @Headers("Content-Type: application/json")
    fun getCustomWebviewData(@Header("API-Authorization") apiAuthorization:String,
                           @Header("Authorization") authorization:String,@Body data:AffiliateLinkDataModelResponse): Observable<AffiliateLinkCustomModelResponse>

    /**
     * Lists affiliate links with the standard three headers and no paging.
     */
    @GET("service/api/dealAffiliate/find")
    @Headers("Content-Type: application/json")
    fun affiliateLink(@Header("API-Authorization") apiAuthorization:String,
                             @Header("Authorization") authorization:String,
                             @Header("language") language:String): Observable<AffiliateLinkModelResponse>





    /**
     * Both ids are required and sent in parameter order. For example, dealId 5 and redeemId 12
     * produce service/api/redeem/used?dealId=5&dealRedeemId=12.
     */
    @POST("service/api/redeem/used")
    @Headers("Content-Type: application/json")
    fun useNow(@Header("API-Authorization") apiAuthorization:String,
               @Header("Authorization") authorization:String,
               @Header("language") language:String,
               @Query("dealId") dealId:Int,
               @Query("dealRedeemId") redeemId:Int): Observable<RedeemResponseModel>

    /**
     * A redeem under the "deal" path rather than "redeem"; it returns the same RedeemResponseModel
     * as redeemPrivilege.
     */
    @POST("service/api/deal/dealRedeem")
    @Headers("Content-Type: application/json")
    fun redeem(@Header("API-Authorization") apiAuthorization:String,
               @Header("Authorization") authorization:String,
               @Header("language") language:String,
               @Query("dealId") dealId:Int): Observable<RedeemResponseModel>


    /**
     * Posts a CreateSCBUserProfileRequestModel as the JSON body, along with the standard three
     * headers.
     */
    @POST("service/api/scb/customerProfile/create")
    @Headers("Content-Type: application/json")
    fun createCustomerProfile( @Header("API-Authorization") apiAuthorization:String,
                               @Header("Authorization") authorization:String,
                               @Header("language") language:String,
                               @Body req: CreateSCBUserProfileRequestModel): Observable<CreateCustomerProfileResponseModel>

    /**
     * Sends only the two credentials and an empty POST body; the linked account is identified by
     * those tokens alone.
     */
    @POST("service/api/scb/customerProfile/unLink")
    @Headers("Content-Type: application/json")
    fun unlinkSCB( @Header("API-Authorization") apiAuthorization:String,
                   @Header("Authorization") authorization:String): Observable<UnlinkSCBAccountResponseModel>


    /**
     * Uses the same "userRedeemDealId" query name as getRedeemHistoryDetail, but takes a non-null
     * String instead of Int?, and parses the reply into DealDetailModelResponse.
     */
    @POST("service/api/history/dealRedeemRewardDetail")
    @Headers("Content-Type: application/json")
    fun dealRedeemRewardDetail( @Header("API-Authorization") apiAuthorization:String,
                                @Header("Authorization") authorization:String,
                                @Header("language") language:String,
                                @Query("userRedeemDealId") redeemId:String): Observable<DealDetailModelResponse>

    /**
     * An empty POST identified only by the two credentials; the reply is read into
     * SkipOnBoardResponseModel.
     */
    @POST("service/api/onBoard/close")
    @Headers("Content-Type: application/json")
    fun doNotShowOnBoardAgain( @Header("API-Authorization") apiAuthorization:String,
                               @Header("Authorization") authorization:String): Observable<SkipOnBoardResponseModel>

    /**
     * An empty POST whose acceptance is tied to the tokens in the two credential headers.
     */
    @POST("service/api/apiUser/acceptTermAndCon")
    @Headers("Content-Type: application/json")
    fun acceptTermAndConditionForTerm( @Header("API-Authorization") apiAuthorization:String,
                               @Header("Authorization") authorization:String): Observable<AcceptResponseModel>
}
