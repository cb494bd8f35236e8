/*
 * Backs the map screen: it requests place types, campus places, route lists and route points from
 * universityMapApi, turns places into MarkerOptions and route rows into LatLng lists, reports
 * which campus a location falls in, and steps a marker to a new position frame by frame. Each
 * request follows the same path: read user id, access token and language from AppSettings, call
 * the API, and hand the response to the view unless isUniversityId flags its result code. Errors
 * with isResultCode42202 go to UniversityHttpManager.handleError. The only mutable state is the
 * view reference: attachView must run before any request for results to show, and after detachView
 * every view call is skipped. drawRoute also keeps route data in shared preferences, keyed by
 * route id and last update date, so an unchanged route skips the network.
 */
package th.ac.pelnevex.mobile.module.map.presenter

import app.base.mvp.core.contract.MvpView
import android.annotation.SuppressLint
import android.location.Location
import android.os.Handler
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.d_2
import com.google.gson.Gson
import io.b.f_2
import io.b.*
import com.google.android.gms.maps.model.*
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.InquiryRouteBusData
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.Place
import th.ac.pelnevex.mobile.httpmanager.response.Route
import th.ac.pelnevex.mobile.httpmanager.response.RouteData
import th.ac.pelnevex.mobile.httpmanager.response.UniversityPlaceResponse
import th.ac.pelnevex.mobile.module.map.contract.MapContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.checkLocation
import th.ac.pelnevex.mobile.utils.getCampus
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class RouteMapPresenter : MapContract.MapPresenter {
    @SuppressLint("CheckResult")
    override fun loadMapData() {
        val userId = AppSettings.getInstance().getUserId()
        val token = AppSettings.getInstance().getAccessToken()
        val locale = AppSettings.getInstance()!!.language
        // The response lambda throws instead of showing the data when isUniversityId accepts the
        // result code. The exception is built from the code as text, the description and
        // developerMessage.
        UniversityHttpManager.getInstance().universityMapApi?.getPlaceType(token, "SWU", "001", userId, locale)
                ?.a(AndroidSchedulers.mainThread())
                ?.a({ response ->
                    if (UniversityFormatUtils.getInstance().isUniversityId(response.resultCode)) {
                        response.run {
                            // developerMessage resolves against response inside run, which is why
                            // the throw sits in a response.run block.
                            throw ResponseErrorException(ExceptionResponse(response.resultCode.toString(), response.resultDescription, developerMessage))
                        }
                    }
                    view?.showPlaceType(response)
                }, { throwable ->
                    throwable.printStackTrace()
                    // Only a ResponseErrorException with isResultCode42202 set, while the view's
                    // context is a UniversityBaseActivity, reaches handleError. Any other failure
                    // is only printed and the view is not told.
                    if (throwable is ResponseErrorException) {
                        if (throwable.isResultCode42202) {
                            if (view?.context is UniversityBaseActivity)
                                UniversityHttpManager.getInstance().handleError(throwable, view?.context as UniversityBaseActivity, true)
                        }
                    }
                })

    }


    @SuppressLint("CheckResult")
    override fun selectPlace(id: Int) {
        val userId = AppSettings.getInstance().getUserId()
        val token = AppSettings.getInstance().getAccessToken()
        val locale = AppSettings.getInstance()!!.language
        // Same flow as loadMapData, but it asks for the places of the given id and passes the
        // response to showPlaceDetail.
        UniversityHttpManager.getInstance().universityMapApi?.getPlaceByCampus(token, "SWU", "001", userId, locale,id, 0, 1000)
                ?.a(AndroidSchedulers.mainThread())
                ?.a({ response ->
                    if (UniversityFormatUtils.getInstance().isUniversityId(response.resultCode)) {
                        response.run {
                            throw ResponseErrorException(ExceptionResponse(response.resultCode.toString(), response.resultDescription, developerMessage))
                        }
                    }
                    view?.showPlaceDetail(response)
                }, { throwable ->
                    throwable.printStackTrace()
                    // Unlike loadMapData, every failure outside the 42202 case calls hideLoading.
                    // In the 42202 case hideLoading is not called here.
                    if (throwable is ResponseErrorException) {
                        if (throwable.isResultCode42202) {
                            if (view?.context is UniversityBaseActivity)
                                UniversityHttpManager.getInstance().handleError(throwable, view?.context as UniversityBaseActivity, true)
                        }else {
                            view?.hideLoading()
                        }
                    } else {
                        view?.hideLoading()
                    }
                })
    }

    @SuppressLint("CheckResult")
    override fun selectMenu(routeId: Int) {
        val userId = AppSettings.getInstance().getUserId()
        val token = AppSettings.getInstance().getAccessToken()
        val locale = AppSettings.getInstance()!!.language
        // Same flow again; routeId travels with the response to showBusRoute.
        UniversityHttpManager.getInstance().universityMapApi?.getAllRoutes(token, "SWU", "001", userId, locale,routeId)
                ?.a(AndroidSchedulers.mainThread())
                ?.a({ response ->
                    if (UniversityFormatUtils.getInstance().isUniversityId(response.resultCode)) {
                        response.run {
                            throw ResponseErrorException(ExceptionResponse(response.resultCode.toString(), response.resultDescription, developerMessage))
                        }
                    }
                    view?.showBusRoute(response,routeId)
                }, { throwable ->
                    throwable.printStackTrace()
                    // Failures outside the 42202 case call onDataReset rather than hideLoading.
                    if (throwable is ResponseErrorException) {
                        if (throwable.isResultCode42202) {
                            if (view?.context is UniversityBaseActivity)
                                UniversityHttpManager.getInstance().handleError(throwable, view?.context as UniversityBaseActivity, true)
                        } else {
                            view?.onDataReset()
                        }
                    } else {
                        view?.onDataReset()
                    }
                })
    }

    @SuppressLint("CheckResult")
    override fun drawRoute(route: Route,reverse: Boolean) {
        // This is the stored last update date for this route. A cache hit needs it non-blank and
        // equal to route.lastUpdatedDate. For example, route 7 stamped D reads key BUS_ROUTE7 and,
        // on a match, the JSON under BUS_ROUTE7|D.
        val lastUpdate = AppSettings.getInstance().getString("BUS_ROUTE" + route.id)
        val gson = Gson()
        if (!lastUpdate.isBlank() && lastUpdate == route.lastUpdatedDate) {
            // Cached branch: the stored JSON is parsed by RouteJsonMapper and given to
            // showRouteInquiry with the same route and reverse flag. A failure is only printed.
            f_2.just<String>(AppSettings.getInstance().getString("BUS_ROUTE" + route.id + "|" + route.lastUpdatedDate))
                    .b(RouteJsonMapper(gson))
                    .b(Schedulers.io())
                    .a(AndroidSchedulers.mainThread())
                    .a({ response ->

                        view?.showRouteInquiry(response, route,reverse)
                    }, { throwable -> throwable.printStackTrace() })
        } else {
            //call Api
            val userId = AppSettings.getInstance().getUserId()
            val token = AppSettings.getInstance().getAccessToken()
            val locale = AppSettings.getInstance()!!.language
            UniversityHttpManager.getInstance().universityMapApi?.getRouteBus(token, "SWU", "001", userId, locale,route.id)
                    ?.a(AndroidSchedulers.mainThread())
                    ?.a({ response ->
                        if (UniversityFormatUtils.getInstance().isUniversityId(response.resultCode)) {
                            response.run {
                                throw ResponseErrorException(ExceptionResponse(response.resultCode.toString(), response.resultDescription, developerMessage))
                            }
                        }
                        // The date key is written before the JSON key, each with its own apply.
                        // Both writes happen only after the result code check, so a response that
                        // throws is not stored.
                        AppSettings.getInstance().sharedPreferences?.edit()?.putString("BUS_ROUTE" + route.id, route.lastUpdatedDate)?.apply()
                        // The whole response is serialized with Gson so RouteJsonMapper can read
                        // it back as InquiryRouteBusData on the next call with the same date.
                        val data = gson.toJson(response)
                        AppSettings.getInstance().sharedPreferences?.edit()?.putString("BUS_ROUTE" + route.id + "|" + route.lastUpdatedDate, data)?.apply()
                        view?.showRouteInquiry(response, route,reverse)
                    }, { throwable ->
                        throwable.printStackTrace()
                        if (throwable is ResponseErrorException) {
                            if (throwable.isResultCode42202) {
                                if (view?.context is UniversityBaseActivity)
                                    UniversityHttpManager.getInstance().handleError(throwable, view?.context as UniversityBaseActivity, true)
                            }
                        }
                    })
        }
    }


    /**
     * Looks up the place at position; a non-Place element makes the cast throw, and an
     * out-of-range position throws from the list. It then fills the given options with an icon,
     * the English or Thai name, the coordinates and the type id as text.
     */
    override fun createMarker(response: UniversityPlaceResponse, position: Int, markerOptions: MarkerOptions): MarkerOptions {
        val place = response.data.places[position] as Place
        val icon: Int
        // A type id outside 1 to 5 returns markerOptions untouched, with no icon, name or position
        // set by this method.
        when (place.placeType.id) {
            1 -> {
                icon = R.drawable.ic_marker_building
            }
            2 -> {
                icon = R.drawable.ic_marker_school
            }
            3 -> {
                icon = R.drawable.ic_marker_food
            }
            4 -> {
                icon = R.drawable.ic_marker_parking
            }
            5 -> {
                icon = R.drawable.ic_marker_other
            }
            else -> return markerOptions

        }
        return markerOptions
                .icon(BitmapDescriptorFactory.fromResource(icon))
                .a(if (AppSettings.getInstance()!!.isEnglish) place.nameEn else place.nameTh)
                .position(LatLng(place.latitude, place.longitude))
                .b(place.placeType.id.toString())
    }

    /**
     * Returns the localized name of the first menu entry with id 3. When no entry has that id,
     * including for an empty list, the result is an empty string.
     */
    override fun buildMenuTitle(menu: ArrayList<MenuData>): String {
        for (i in 0 until menu.size) {
            if (menu[i].id == 3) {
                return if (AppSettings.getInstance()!!.isEnglish) menu[i].nameEn else menu[i].nameTh
            }
        }
        return ""
    }

    override fun updateLocation(location: Location?) {
        // A null location is ignored without notifying the view.
        if (location == null) return
        // checkLocation maps the location to a campus id; only ids 1 to 5 count as being on a
        // campus.
        val campusId = AppSettings.getInstance().checkLocation(location)

        var currentLocation: LatLng
        if (campusId in 1..5) {
            val campus = AppSettings.getInstance().getCampus(campusId)
            // A detached view ends the update here. A null campus or null coordinates from
            // getCampus throw at the !! below.
            if (view == null) return
            currentLocation = LatLng(campus!!.latitude!!, campus!!.longitude!!)
            // distance holds the campus name in the current language, not a distance, and is what
            // showLocationUpdate receives.
            val distance = if (AppSettings.getInstance().isEnglish) campus!!.nameEn else campus!!.nameTh
            view?.showLocationUpdate(true, location, distance, true, campusId)
        } else {
            // Off campus, the view gets false flags, an empty name and campus id 0.
            currentLocation = LatLng(0.0, 0.0)
            view?.showLocationUpdate(false, location, "", false, 0)
        }

    }

    /**
     * Starts a linear animation of marker toward toPosition. The start point is marker.b() taken
     * to a screen point and back through the current projection. Handler() binds to the calling
     * thread's Looper, so this must be called on a thread that has one.
     */
    override fun addMapOverlay(googleMap: GoogleMap, marker: d_2, toPosition: LatLng) {
        val handler = Handler()
        val start = SystemClock.uptimeMillis()
        val projection = googleMap.projection
        val startPoint = projection.toScreenLocation(marker.b())
        val startLatLng = projection.fromScreenLocation(startPoint)
        val interpolator = LinearInterpolator()
        handler.post(MarkerAnimator(start, interpolator, startLatLng, toPosition, marker, handler))
    }

    // Moves the marker from its current position towards the target, one frame at a time
    private class MarkerAnimator(private val startTime: Long, private val interpolator: LinearInterpolator, private val from: LatLng, private val to: LatLng, private val callback: d_2, private val handler: Handler) : Runnable {
        private val duration = 500

        private val reverse = false

        override fun run() {
            // t is elapsed divided by 500. At 250 ms, t is 0.5 and the point sits halfway between
            // from and to on both axes.
            val elapsed = SystemClock.uptimeMillis() - startTime
            val t = interpolator.getInterpolation(elapsed.toFloat() / duration).toDouble()
            callback.a(LatLng(to.latitude * t + (1 - t) * from.latitude,
                    to.longitude * t + from.longitude * (1 - t)))
            // Frames repost every 16 ms, about 31 frames over 500 ms. The first frame with t at or
            // above 1.0 stops reposting and calls callback.a with !reverse, which is true because
            // reverse is fixed at false.
            if (t < 1.0) {
                handler.postDelayed(this, 16)
            } else {
                callback.a(!reverse)
            }
        }
    }

    /**
     * Set only by attachView and cleared by detachView. Every callback reads it with ?., so a
     * response arriving after detach touches no view.
     */
    private var view: MapContract.MapView2? = null

    /**
     * Copies each row's latitude and longitude in order. An empty list gives the empty range 0..-1
     * and an empty result.
     */
    override fun toRoutePoints(route: List<RouteData>): ArrayList<LatLng> {
        val points = ArrayList<LatLng>()
        for (i in 0..route.size - 1) {
            points.add(LatLng(route[i].latitude, route[i].longitude))
        }
        return points
    }

    override fun detachView() {
        this.view = null
    }

    override fun attachView(view: MvpView) {
        // The attached view must implement MapContract.MapView2, otherwise the cast throws.
        this.view = view as MapContract.MapView2
    }

    /**
     * Turns the JSON stored by drawRoute's network branch back into InquiryRouteBusData; Gson
     * throws on malformed text.
     */
    private class RouteJsonMapper(private val gson: Gson) : Function<String, InquiryRouteBusData> {
        override fun apply(response: String): InquiryRouteBusData {
            return gson.fromJson(response, InquiryRouteBusData::class.java)
        }

    }
}
