package th.ac.pelnevex.mobile.module.map.fragment

import android.content.Context
import android.location.Location
import android.support.v4.app.FragmentActivity
import io.reactivex.Observable
import th.ac.pelnevex.mobile.httpmanager.response.Route
import th.ac.pelnevex.mobile.module.map.activity.UniversityMapActivity
import th.ac.pelnevex.mobile.module.map.contract.MapContract
import th.ac.pelnevex.mobile.utils.SocketIOUtils

/*
 * The names the map screen's classes call one another by, where the callee spells them otherwise.
 */

/** The hosting activity (a UniversityMapActivity once attached). */
val UniversityMapFragment.mActivity: FragmentActivity?
    get() = activity

val UniversityMapFragment.hostActivity: FragmentActivity?
    get() = activity

/** The stream of location fixes the fragment built in onCreate. */
val UniversityMapFragment.mRequestLocation: Observable<Location>
    get() = locationObservable

/** Raises the grant flag that lets map taps send the location on (setLocationEnabled). */
fun UniversityMapFragment.onLocationPermissionGranted() {
    isLocationGranted = true
}

/** Permission can only be asked while the fragment has an activity to ask from. */
fun UniversityMapFragment.checkLocationPermission(): Boolean = activity != null

/**
 * Asks the location provider for its last fix; a fix it has goes to the app's location subject,
 * which getmCurrentLocation reads.
 */
fun UniversityMapFragment.requestLastLocation() {
    locationProvider.getLastKnownLocation().subscribe(LastLocationConsumer, ErrorLogConsumer)
}

fun UniversityMapFragment.hideBusSeparator() = hideBusStopSeparator()

/**
 * Campus detail: the place-type filter shows in the menu. Campus overview: it is hidden (the
 * activity's createProgressDialog).
 */
fun UniversityMapActivity.showCampusDetail() = showFilterMenu()

fun UniversityMapActivity.showCampusOverview() = createProgressDialog()

/** The toolbar title; null leaves it as it is. */
fun UniversityMapActivity.setToolbarTitle(title: String?) = setKuText(title)

fun UniversityMapActivity.showPlaceName(name: String?) = setKuText(name)

/** The location goes to the presenter; the context is not needed to place it on a campus. */
fun MapContract.MapPresenter.updateLocation(location: Location?, context: Context?) = updateLocation(location)

fun MapContract.MapPresenter.findMenuTitle(menus: ArrayList<th.ac.pelnevex.mobile.httpmanager.response.MenuData>): String =
        buildMenuTitle(menus)

/** The delayed location result: the place is focused when the location is known. */
@Suppress("FunctionName")
fun LocationFragmentConsumer(fragment: UniversityMapFragment, name: String, isBus: Boolean, index: Int, location: Location?) =
        PermissionResultConsumer(fragment, name, isBus, index, location!!)

/** The bus positions the socket sends for one event name ("boradcast" + route id). */
@Suppress("FunctionName")
fun SocketIOUtils.Companion.SocketEventSource(utils: SocketIOUtils, eventName: String) =
        th.ac.pelnevex.mobile.utils.SocketEventSource(utils, eventName)

/** Groups a socket message's bus positions by the route ids of [routes]. */
@Suppress("FunctionName")
fun SocketIOUtils.Companion.RouteTrackingMapper(routes: List<Route>) =
        th.ac.pelnevex.mobile.utils.RouteTrackingMapper<String, Any>(routes)

internal val TimerLogConsumer.instance: TimerLogConsumer get() = this
val ErrorLogConsumer.instance: ErrorLogConsumer get() = this
val LocationUpdateConsumer.instance: LocationUpdateConsumer get() = this
val LastLocationConsumer.instance: LastLocationConsumer get() = this
