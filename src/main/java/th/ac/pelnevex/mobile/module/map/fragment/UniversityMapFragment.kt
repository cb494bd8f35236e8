package th.ac.pelnevex.mobile.module.map.fragment

import android.Manifest
import android.app.Activity
import android.location.Location
import android.support.v7.widget.AppCompatAutoCompleteTextView
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.BusRouteTrackingData
import th.ac.pelnevex.mobile.httpmanager.response.Route
import th.ac.pelnevex.mobile.httpmanager.response.UniversityBusRoute
import th.ac.pelnevex.mobile.module.map.adapter.ListPlaceAutoCompleteAdapter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.SocketIOUtils

class UniversityMapFragment : BaseFragment() {

    class MapIdleListener
        (
        internal val activity: UniversityMapFragment
    ) : GoogleMap.OnCameraIdleListener {

        // The current location marker is removed every time the camera stops moving.
        override fun onCameraIdle() {
            activity.currentLocationMarker?.remove()
        }
    }

    private class RouteSelectionHandler
        (
        private val fragment: UniversityMapFragment,
        private val busRoute: UniversityBusRoute
    ) : Function2<Route, Boolean, Unit>{

        private object ErrorLogger: Consumer <Any>{
            override fun accept(t: Any) {
                (t as Throwable).printStackTrace()
            }
        }

        private class RouteMarkerCollector(private val route: Route): Function<Any, ArrayList<Marker?>>{
            override fun apply(t: Any): ArrayList<Marker?> {
                val result =t as HashMap<Int, ArrayList<Marker?>?>
                val markers = ArrayList<Marker?>()
                // A route with no entry gives an empty list, so nothing is removed.
                result[route.id]?.let { markers.addAll(it) }
                return markers
            }
        }

        private object MarkerRemover: Function<Any, Any>{
            override fun apply(t: Any): Any {
                (t as Marker).remove()
                return true
            }
        }

        private class RouteMarkerClearer(val handler: RouteSelectionHandler,private val route: Route): Consumer<Any>{
            override fun accept(t: Any) {
                // The list is cleared but stays in the map. The next selection still sees it as
                // empty and recreates the markers.
                handler.fragment.placeMarkersByType[route.id]?.clear()
            }
        }

        private class RouteMarkersLoader(val handler: RouteSelectionHandler,private val route: Route): Consumer<Any>{

            private object ArrayListCast: Function<Any, Any>{
                override fun apply(t: Any): Any {
                    return t as ArrayList<BusRouteTrackingData>
                }
            }

            private class RouteMarkerCreator(val loader: RouteMarkersLoader): Consumer<Any>{
                override fun accept(t: Any) {
                    val points = t as ArrayList<BusRouteTrackingData>
                    val fragment = loader.handler.fragment

                    // The drawable is looked up by name. For route id 3 the name is
                    // "ic_marker_bus_3". If no such drawable exists, getIdentifier returns 0.
                    val busResId = fragment.resources.getIdentifier("ic_marker_bus_"+loader.route.id,"drawable", fragment.activityMain.packageName)
                    val busMarkerList = ArrayList<Marker?>()
                    for (point in points) {
                        val marker =
                            fragment.map?.addMarker(MarkerOptions().position(LatLng(point.lat?:0.0,point.lng?:0.0))
                                .icon(BitmapDescriptorFactory.fromResource(busResId)).title("BUS_NO"+ point.id))
                        // Each marker's title doubles as the key that RouteMarkerUpdater searches
                        // for.
                        marker?.showInfoWindow()
                        busMarkerList.add(marker)
                    }
                    // The route's whole list is replaced, so markers from an earlier list are no
                    // longer tracked here.
                    fragment.placeMarkersByType[loader.route.id] = busMarkerList
                }
            }

            private object ArrayListCast2: Function<Any, ArrayList<BusRouteTrackingData>>{
                override fun apply(t: Any): ArrayList<BusRouteTrackingData> {
                    return t as ArrayList<BusRouteTrackingData>
                }
            }

            private object BusRouteCast: Function<Any, Any>{
                override fun apply(t: Any): Any {
                    return t as BusRouteTrackingData
                }
            }

            private class RouteMarkerUpdater(val loader: RouteMarkersLoader): Consumer<Any>{
                override fun accept(t: Any) {
                    val point = t as BusRouteTrackingData
                    val fragment = loader.handler.fragment
                    // single() throws unless exactly one marker has the title "BUS_NO"+id. Bus ids
                    // must be unique within a route and already have a marker, or ErrorPrinter
                    // receives the error.
                    val markerName = fragment.placeMarkersByType[loader.route.id]?.single { it?.title == "BUS_NO"+point.id }
                    println("markerName ${markerName?.title}")
                    // This path requires non-null lat and lng, while marker creation falls back to
                    // 0.0.
                    fragment.presenter.addMapOverlay(fragment.map!!, markerName!!,
                        LatLng(point.lat!!,point.lng!!))
                }
            }

            private object ErrorPrinter: Consumer<Any>{
                override fun accept(t: Any) {
                    (t as Throwable).printStackTrace()
                }

            }

            override fun accept(t: Any) {
                val result = t as HashMap<Int, ArrayList<BusRouteTrackingData>>
                // The check is true when the route has no list or an empty one. The first
                // broadcast after selection therefore creates markers, and later broadcasts move
                // the existing markers.
                if(handler.fragment.placeMarkersByType[route.id]?.isEmpty() != false){
                    println("result size ${result[route.id]}")
                    Observable.just(result[route.id])
                        .subscribeOn(Schedulers.io())
                        .map(ArrayListCast)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RouteMarkerCreator(this))
                }else{
                    println("MarkerSize ${handler.fragment.placeMarkersByType[route.id]?.size}")
                    Observable.just(result[route.id])
                        .flatMapIterable(ArrayListCast2)
                        .map(BusRouteCast)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RouteMarkerUpdater(this),ErrorPrinter)
                }

            }


        }

        // The route is drawn or cleared first in both cases, then its live bus markers are started
        // or torn down.
        override fun invoke(route: Route, isSelected: Boolean): Unit {

            fragment.presenter.drawRoute(route, isSelected)
            if (isSelected) {
                // The event name is "boradcast" plus the route id. The deselect branch must pass
                // the same string to off(), or the listener stays attached.
                Observable.create(SocketIOUtils.SocketEventSource(SocketIOUtils.instance,"boradcast"+(route.id)))
                    .subscribeOn(Schedulers.io())
                    .map(SocketIOUtils.RouteTrackingMapper(busRoute.data.routes))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RouteMarkersLoader(this,route),ErrorLogger)
            }else{
                // Detaching first stops new broadcasts from adding or moving markers while this
                // route's markers are removed.
                SocketIOUtils.instance.socket?.off("boradcast"+(route.id))
                // Each marker is removed from the map before the route's list is cleared.
                Observable.just(fragment.placeMarkersByType)
                    .flatMapIterable(RouteMarkerCollector(route))
                    .map(MarkerRemover)
                    .subscribe(RouteMarkerClearer(this,route))
            }
            return Unit
        }
    }

    private class PlaceItemClickListener(private val fragment: UniversityMapFragment) : AdapterView.OnItemClickListener {

        override fun onItemClick(adapterView: AdapterView<*>, view: View?,
                                 i: Int, id: Long) {

            // The Thai or English name is picked by the language setting. The same text fills the
            // search field and the bus stop label.
            val suggestionName = if (AppSettings.getInstance().isEnglish) (adapterView.adapter as ListPlaceAutoCompleteAdapter).getSuggestion(i).nameEn else (adapterView.adapter as ListPlaceAutoCompleteAdapter).getSuggestion(i).nameTh
            val place = (adapterView.adapter as ListPlaceAutoCompleteAdapter).getSuggestion(i)

            fragment.requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.edt_search_place).setText(suggestionName)
            // Places the cursor after the last character of the chosen name.
            fragment.requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.edt_search_place).setSelection(suggestionName.length)

            // remove keyboard
            fragment.hostActivity?.let {
                val imm = it.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                // This throws if no view in the activity has focus.
                imm.hideSoftInputFromWindow(it.currentFocus!!.windowToken,0)
            }

            // move the map camera to the place
            fragment.moveCameraTo(LatLng(place.latitude,place.longitude))

            // show the place name as the bus stop label
            fragment.setBusStopLabel(suggestionName,0)
        }
    }

    private class LocationPermissionHandler(private val fragment: UniversityMapFragment) : Consumer<Any> {

        private object LocationUpdater: Consumer<Any>{
            override fun accept(t: Any) {
                AppSettings.getInstance().locationSubject.onNext(t as Location)
            }
        }

        override fun accept(t: Any) {
            // when there is permission
            if(t as Boolean) {
                println("true")
                fragment.mRequestLocation.subscribe(LocationUpdater)
                fragment.onLocationPermissionGranted()
            }
        }
    }

    private class PermissionRequester(private val fragment: UniversityMapFragment) : Consumer<Any>{

        private class PermissionResultHandler(private val fragment: UniversityMapFragment): Consumer<Any>{
            override fun accept(t: Any) {

                    if(t as Boolean) {
                        println("true")
                        fragment.onLocationPermissionGranted()
                        if (AppSettings.getInstance().isGpsEnabled(fragment.context)) {
                            // mapBusy is set before the location requests start.
                            fragment.mapBusy = true
                            fragment.requestLastLocation()
                            fragment.refreshLocation()
                        } else {
                            // If GPS is off, the settings screen is opened and no location is
                            // requested.
                            AppSettings.getInstance().openLocationSettings(fragment.context)
                        }
                    }
            }
        }

        override fun accept(t: Any) {
            if(fragment.checkLocationPermission()) {
                fragment.rxPermission.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(PermissionResultHandler(fragment))
            }
        }

    }

    private class FabToggleConsumer(private val fragment: UniversityMapFragment){

        private object MarkerListFlattener : Function <Any,Any>{
            override fun apply(t: Any): Any {
                val markerMap = t as HashMap<Int, ArrayList<Marker>?>
                val markerList = ArrayList<Marker?>()
                // keys are read as the numbers 1 up to the size of the map
                for (place in 1..markerMap.keys.size) {
                    markerMap[place]?.let { markerList.addAll(it) }
                }
                return markerList
            }
        }

        private object MarkerHider: Function<Any,Any>{
            override fun apply(t: Any): Any {
                val mark = t as Marker
                mark.remove()
                return true
            }

        }

        private class MarkerMapResetter(private val fragment: UniversityMapFragment): Consumer<Any>{
            override fun accept(t: Any) {
                // A new map is assigned rather than clearing the old one, so lists held elsewhere
                // keep their contents.
                fragment.placeMarkersByType = HashMap()
            }

        }

    }

}
