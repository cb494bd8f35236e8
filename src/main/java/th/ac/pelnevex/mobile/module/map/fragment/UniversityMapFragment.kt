/*
 * Shows a campus map with campus markers, place markers, bus routes and live bus positions, and
 * switches the host activity between a campus overview and a campus detail. onCreate builds the
 * location client, the socket and the location stream. onViewCreated requests the map, and
 * onMapReady installs the marker listener and then setupMapListeners. The presenter answers
 * through showBusRoute, showPlaceDetail, showPlaceType, showRouteInquiry and showLocationUpdate,
 * which fill HashMap caches keyed by place id or route id. The shared mapBusy flag decides whether
 * a marker tap opens a campus or only labels a point, and nested handler classes carry the Rx and
 * listener callbacks back into the fragment's fields.
 */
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
import app.base.mvp.core.contract.BasePresenter
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.l
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions

import e.a.a.a.ReactiveLocationProvider

import io.reactivex.functions.Action
import io.reactivex.disposables.Disposable
import io.c.b.IO
import io.c.b.*
import io.b.*
import com.google.android.gms.maps.*
import com.google.android.gms.maps.model.*
import com.google.android.gms.common.api.*
import com.google.android.gms.location.*
import android.support.v4.app.a
import com.i.a.*

import java.net.URISyntaxException
import java.util.concurrent.TimeUnit

import th.ac.pelnevex.mobile.httpmanager.response.Campuse
import th.ac.pelnevex.mobile.httpmanager.response.InquiryRouteBusData
import th.ac.pelnevex.mobile.httpmanager.response.MainMenuResponse
import th.ac.pelnevex.mobile.httpmanager.response.Place
import th.ac.pelnevex.mobile.httpmanager.response.PlaceType
import th.ac.pelnevex.mobile.httpmanager.response.UniversityPlaceResponse
import th.ac.pelnevex.mobile.httpmanager.response.UniversityPlaceType
import th.ac.pelnevex.mobile.module.map.adapter.PlaceAutoCompleteAdapter
import th.ac.pelnevex.mobile.module.map.adapter.RouteAdapter
import th.ac.pelnevex.mobile.module.map.activity.UniversityMapActivity
import th.ac.pelnevex.mobile.module.map.contract.MapContract
import th.ac.pelnevex.mobile.module.map.presenter.RouteMapPresenter
import th.ac.pelnevex.mobile.utils.checkLocation
import th.ac.pelnevex.mobile.utils.universityCampus
import th.ac.pelnevex.mobile.utils.ApplicationContextor

/**
 * Acts at once as map callback, location-client callback, location listener and the view the
 * presenter reports to, so all these callbacks run on this one instance and share its fields.
 */
class UniversityMapFragment : BaseFragment(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback, MapContract.MapView2 {


    /**
     * Latest fix from onLocationChanged; onStop writes it to AppSettings, or "0.0" for both
     * coordinates when no fix arrived.
     */
    private var lastLocation: Location? = null

    /**
     * Null until onMapReady, so every map call first checks it or goes through a null-safe call.
     */
    var map: GoogleMap? = null
    lateinit var activityMain:UniversityMapActivity
    lateinit var rxPermission: RxPermissions
    /**
     * Set when a campus marker tap opens a campus, by setMapBusy, and before a manual location
     * refresh; cleared by showCampuses. While true, marker taps only label and center a point, and
     * the map listener from setupMapListeners does nothing.
     */
    var mapBusy = false
    var isLocationGranted = false
    internal var currentLocationMarker: Marker? = null
    /**
     * The same instance is returned by createPresenter, so the base class and this class talk to
     * one presenter.
     */
    private var presenter:MapContract.MapPresenter = RouteMapPresenter()

    override fun createPresenter(): BasePresenter<*>? {
        return presenter
    }

    /**
     * Not reset anywhere in this class, so each showCampuses call adds the campus points to every
     * point included before.
     */
    private val boundsBuilder = LatLngBounds.builder()
    private var routeWidth = 1f

    private var currentLocationCircle: Circle? = null
    /**
     * locationTimer holds the five-second wait from fetchLastLocation and is disposed in
     * onDestroyView; the two location subscriptions below are disposed in onDestroy.
     */
    private var locationTimer: Disposable? = null
    private var lastLocationSubscription: Disposable? = null
    private var locationUpdatesSubscription: Disposable? = null


    /**
     * Route id, as text, of the last bus-stop circle tapped; showRouteInquiry compares it with
     * route.id.toString() when deciding whether to keep the stop label.
     */
    private var selectedBusId: String? = null


    /**
     * Bus route responses keyed by place id and filled by showBusRoute; loadBusRoute asks the
     * presenter only on a cache miss.
     */
    private var placeBusRoutes = HashMap<Int, UniversityBusRoute>()
    /**
     * The same responses keyed by each route id they contain, so showRouteInquiry can check
     * whether a sibling route of the same response is still selected.
     */
    private var routeBusRoutes = HashMap<Int, UniversityBusRoute>()

    /**
     * Drawn route lines and stop circles keyed by route id. A present key means showRouteInquiry
     * only toggles the cached overlays instead of drawing again; showCampuses replaces both maps.
     */
    private var routePolylines = HashMap<Int, Polyline>()
    private var routeStopCircles = HashMap<Int, ArrayList<Circle>>()

    /**
     * Place markers from showPlaceDetail, in the order they were added to the map.
     */
    internal var placeMarkers = ArrayList<Marker>()
    /**
     * Live bus markers keyed by route id, written and read by the classes nested in
     * RouteSelectionHandler; each marker title is BUS_NO followed by the bus id.
     */
    internal var placeMarkersByType = HashMap<Int, ArrayList<Marker?>>()
    internal var placeAdapter: PlaceAutoCompleteAdapter? = null
    var placeTypes = ArrayList<PlaceType>()


    /**
     * Built in onCreate from locationRequest and subscribed on the io scheduler; both the
     * last-location subscription and startLocationUpdates listen to it.
     */
    lateinit var locationObservable: Observable<Location>
    lateinit var locationProvider: ReactiveLocationProvider
    private var mapFragment:SupportMapFragment? = null

    /**
     * Shows the routes of one response in a horizontal list; each row reports selection changes to
     * a RouteSelectionHandler bound to this fragment and that response.
     */
    private fun setupBusRouteList(route: UniversityBusRoute) {
        val adapter = RouteAdapter(route.data.routes, RouteSelectionHandler(this, route))
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        view!!.findViewById<RecyclerView>(R.id.rl_list_bus).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.rl_list_bus).adapter = adapter
    }

    /**
     * With nothing cached for this place, the presenter is asked to load it, and showBusRoute
     * fills the caches later.
     */
    fun loadBusRoute(placeId: Int) {
        try {
            if (placeBusRoutes[placeId] == null) {
                presenter!!.selectMenu(placeId)
                return
            }
            // A response with no routes hides the FAB and stops. A null data or routes value makes
            // this test true, and any exception while building the list hides the FAB again in the
            // catch.
            setFabVisible(placeBusRoutes[placeId]?.data?.routes?.size != 0)
            if (placeBusRoutes[placeId]?.data?.routes?.size == 0) {
                return
            }
            setupBusRouteList(placeBusRoutes[placeId]!!)
        } catch (e: Exception) {
            e.printStackTrace()
            setFabVisible(false)
        }
    }

    /**
     * Builds a camera update at zoom level 22 for the position, closer than the 17 used after
     * marker taps and location refresh; does nothing before onMapReady has set map.
     */
    private fun moveCameraTo(position: LatLng?) {
        if (map != null) {
            map!!.b(CameraUpdateFactory.newLatLngZoom(position, 22f))
        }
    }



    private fun setSelectedBusId(selectedBusId: String) {
        this.selectedBusId = selectedBusId
    }

    /**
     * Works as a toggle: when the label already shows this title it is hidden and cleared, so
     * tapping the same stop twice hides it and a third tap shows it again. A color of 0 falls back
     * to the default color resource, as search results do by passing 0.
     */
    private fun setBusStopLabel(title: String, color: Int) {
        if (requireView().findViewById<TextView>(R.id.tv_bus_stop).text == title) {
            setBusStopVisible(false)
            return
        }
        requireView().findViewById<TextView>(R.id.tv_bus_stop).text = title
        if (color != 0) {
            requireView().findViewById<TextView>(R.id.tv_bus_stop).setTextColor(color)
        } else {
            requireView().findViewById<TextView>(R.id.tv_bus_stop).setTextColor(ContextCompat.getColor(context, R.color.color_default_cancel_delete_event))
        }
        // Only when the label was not yet shown does setBusStopVisible run, which also brings up
        // the separator.
        if (!requireView().findViewById<TextView>(R.id.tv_bus_stop).isShown) {
            requireView().findViewById<TextView>(R.id.tv_bus_stop).visibility = View.VISIBLE
            setBusStopVisible(true)
        }
    }

    /**
     * The FAB can appear only when AppSettings has bus routes turned on and status is true. In
     * every other case it is deselected and removed from layout, so a hidden FAB never comes back
     * already selected.
     */
    private fun setFabVisible(status: Boolean) {
        if (AppSettings.getInstance().isTurnOnBusRoute()) {
            if (status) {
                requireView().findViewById<FloatingActionButton>(R.id.fab_bus_map).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FloatingActionButton>(R.id.fab_bus_map).isSelected = false
                requireView().findViewById<FloatingActionButton>(R.id.fab_bus_map).visibility = View.GONE
            }
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.fab_bus_map).isSelected = false
            requireView().findViewById<FloatingActionButton>(R.id.fab_bus_map).visibility = View.GONE
        }
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        return (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
    }

    fun selectPlace(placeId: Int) {
        presenter!!.selectPlace(placeId)
    }

    private fun setSearchVisible(status: Boolean) {
        if (status) {
            requireView().findViewById<RelativeLayout>(R.id.rl_search_parent).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_search_parent).visibility = View.GONE
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden view takes no layout space.
     */
    fun setViewVisibility(visibility: Boolean, view: View) {
        view.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun setBusStopVisible(visibility: Boolean) {
        if (visibility) {
            requireView().findViewById<TextView>(R.id.tv_bus_stop).visibility = View.VISIBLE

        } else {
            // Clearing the text matters because setBusStopLabel compares the current text with the
            // new title; a cleared label lets the same title show again.
            requireView().findViewById<TextView>(R.id.tv_bus_stop).text = ""
            requireView().findViewById<TextView>(R.id.tv_bus_stop).visibility = View.GONE
        }
        // The separator follows the label in both directions.
        requireView().findViewById<View>(R.id.view_line_bus_seperator).visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Hides only the separator and leaves the label text as it is.
     */
    internal fun hideBusStopSeparator() {
        requireView().findViewById<View>(R.id.view_line_bus_seperator).visibility = View.GONE
    }


    /**
     * Both fine and coarse location must be held; holding only one counts as no permission.
     */
    private fun hasLocationPermission(): Boolean {
        return hasPermission(activityMain, Manifest.permission.ACCESS_FINE_LOCATION) && hasPermission(activityMain, Manifest.permission.ACCESS_COARSE_LOCATION)

    }

    private var apiClient: GoogleApiClient? = null


    private var locationRequest: LocationRequest? = null

    /**
     * Synchronized on the fragment so two builds cannot overlap; the client reports back through
     * onConnected and onConnectionFailed on this fragment.
     */
    @Synchronized
    private fun buildApiClient() {
        apiClient = GoogleApiClient.Builder(context)
                .a(l.a)
                .a(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .b()
    }

    /**
     * Puts the map into the busy mode that a campus marker tap also sets.
     */
    fun setMapBusy() {
        mapBusy = true
    }


    /**
     * Redraws the location overlay, then picks a mode from checkLocation on the cached location. A
     * nonzero result shows the campus detail and sends the location to the presenter; zero shows
     * the overview, titled from the menus in the main menu JSON stored in AppSettings. Either way
     * the camera then goes to the cached location at zoom 17.
     */
    fun refreshLocation() {
        refreshMapState()
        if (AppSettings.getInstance().checkLocation(AppSettings.getInstance().getmCurrentLocation()) != 0) {
            setFabVisible(true)
            activityMain.showCampusDetail()
            presenter.updateLocation(AppSettings.getInstance().getmCurrentLocation(), context)
        } else {
            setFabVisible(false)
            activityMain.showCampusOverview()
            val response = Gson().fromJson(AppSettings.getInstance().getMainMenuJson(), MainMenuResponse::class.java)
            activityMain.setToolbarTitle(presenter.findMenuTitle(response.data.menus))
            setSearchVisible(false)
        }
        if (map != null) {
            map!!.a(CameraUpdateFactory.newLatLngZoom(
                    LatLng(AppSettings.getInstance().getmCurrentLocation().latitude,
                            AppSettings.getInstance().getmCurrentLocation().longitude),
                    17f))
        }
    }

    /**
     * Replaces the current-location overlay: the old circle is removed and a new circle and marker
     * are added at the cached location. The circle radius is half the reported accuracy, e.g. an
     * accuracy of 40 m gives a 20 m circle. Both fields become null when the map is not ready.
     */
    private fun refreshMapState() {
        if (currentLocationMarker != null)
            currentLocationMarker!!.a()
        currentLocationCircle?.remove()
        currentLocationCircle = if (map != null) map!!.addCircle(CircleOptions()
                .center(LatLng(AppSettings.getInstance().getmCurrentLocation().latitude,
                        AppSettings.getInstance().getmCurrentLocation().longitude))
                .radius((AppSettings.getInstance().getmCurrentLocation().accuracy / 2).toDouble())
                .a(0f).b(ContextCompat.getColor(activity!!, R.color.current_location_alpha))) else null
        val latLng = LatLng(AppSettings.getInstance().getmCurrentLocation().latitude,
                AppSettings.getInstance().getmCurrentLocation().longitude)
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location_marker))
        // MYLOCATION is the string the marker click listener tests for, so a tap on this marker
        // never loads a place.
        markerOptions.b("MYLOCATION")
        currentLocationMarker = if (map != null) map!!.addMarker(markerOptions) else null
    }

    /**
     * Only raises the flag; nothing in this class sets it back to false.
     */
    private fun setLocationEnabled() {
        if (!isLocationGranted) {
            isLocationGranted = true
        }
    }



    /** True when the cached current location has not been set yet. **/
    private val isLocationUnset: Boolean
        get() = AppSettings.getInstance().getmCurrentLocation().latitude == 0.0 && AppSettings.getInstance().getmCurrentLocation().longitude == 0.0


    /**
     * With no cached location yet, waits five seconds behind a progress indicator so a fix can
     * arrive, then refreshes with whatever is cached by then; otherwise refreshes at once. The
     * wait is kept in locationTimer so onDestroyView can cancel it.
     */
    fun fetchLastLocation() {
        if (isLocationUnset) {
            showProgress2()
            locationTimer = Observable.timer(5L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .a(AndroidSchedulers.mainThread())
                    .a(TimerLogConsumer.instance, ErrorLogConsumer.instance, object: Action {

                        override fun run() {
                            hideProgress2()
                            refreshLocation()
                        }
                    })
        } else {
            refreshLocation()
        }
    }



    /**
     * Runs only when apiClient exists and apiClient.j() returns true. With permission it registers
     * this fragment with FusedLocationApi, so fixes reach onLocationChanged, and resubscribes
     * locationObservable to LocationUpdateConsumer, disposing the earlier subscription first so
     * calls from both onConnected and onViewCreated leave one. Without permission it asks
     * AppSettings to request it.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        if (apiClient != null && apiClient!!.j()) {
            println()
            if (AppSettings.getInstance().hasLocationPermission(context)) {
                println()
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this)
                locationUpdatesSubscription?.dispose()
                locationUpdatesSubscription = locationObservable.a(LocationUpdateConsumer.instance)
                return
            }
            AppSettings.getInstance().requestLocationPermission(context)
        }
    }


    /**
     * Resets the map to the campus overview: adds a marker per campus stored in AppSettings, hides
     * the FAB, search, bus list and label, and frames all campuses. Each campus marker gets "00"
     * plus its one-based index, e.g. the first campus gets "001", which the marker click listener
     * maps back to place id 1.
     */
    fun showCampuses() {
        var campus = AppSettings.getInstance().universityCampus
        if (campus != null) {
            if(campus.data!=null){
                var camp = campus.data.campuses
                if (camp != null) {
                    if (camp.isNotEmpty()) {
                        for (x in 0 until camp.size) {
                            var itemBus = camp[x] as Campuse
                            var lt = LatLng(itemBus.latitude!!, itemBus.longitude!!)
                            if (map != null) {
                                map!!.addMarker(MarkerOptions()
                                        .position(lt)
                                        .a(if (AppSettings.getInstance().isEnglish)
                                            itemBus.nameEn else
                                            itemBus.nameTh)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_ku_map))
                                        .b(("00" + (x + 1)))
                                )
                            }
                            // Points are included even when the map is null, so the bounds already
                            // hold them for a later call.
                            boundsBuilder.include(lt)
                        }
                    }
                }
            }

        }
        mapBusy = false
        setFabVisible(false)
        setSearchVisible(false)
        // LatLngBounds.Builder.build throws IllegalStateException when no point was ever included,
        // e.g. with no campuses stored; the catch turns that into no camera move.
        val bounds = try { boundsBuilder.build() } catch (e: IllegalStateException) { null }
        if (map != null && bounds != null) {
            // setupMapListeners is called from inside the callback object passed with this
            // animation, so the map listener is installed after the overview framing starts.
            map!!.animateCamera(CameraUpdateFactory.a(bounds), object: GoogleMap.CancelableCallback{
                override fun a() {
                    setupMapListeners()
                }
            })
        }
        setViewVisibility(false, requireView().findViewById(R.id.rl_list_bus))
        setBusStopVisible(false)
        updatePlaceMarkers()
        // Fresh maps mean the next showRouteInquiry for any route id draws its line and stops
        // again instead of toggling the earlier ones.
        routeStopCircles = HashMap<Int, ArrayList<Circle>>()
        routePolylines = HashMap<Int, Polyline>()
    }

    /**
     * Passes false to every marker in placeMarkers; showPlaceDetail and showCampuses both call it
     * after markers change.
     */
    fun updatePlaceMarkers() {

        for (k in 0 until placeMarkers.size) {
            placeMarkers[k].a(false)
        }
    }

    /**
     * Shows the overview unless busy, then installs a map listener. When it fires without the
     * granted flag, showCampuses redraws the overview. With the flag, both permissions and the map
     * not busy, the cached location goes to the presenter, after a five-second wait with progress
     * if none is cached; if AppSettings reports no permission, showCampuses runs instead. While
     * busy the listener does nothing.
     */
    @SuppressLint("MissingPermission")
    fun setupMapListeners() {
        if (!mapBusy) {
            activityMain.showCampusOverview()
        }
        if (map != null) {
            map!!.a(object : GoogleMap.c {
            override fun a() {
                println()

                if (isLocationGranted) {

                    if (hasLocationPermission() && !mapBusy) {
                        println("mixmixisdsdjijsdis onLocationChanged "+ AppSettings.getInstance().checkLocation(AppSettings.getInstance().getmCurrentLocation()))
                        if (AppSettings.getInstance().hasLocationPermission(context)) {
                            if (isLocationUnset) {
                                showProgress2()
                                Observable.timer(5L, TimeUnit.SECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .a(AndroidSchedulers.mainThread())
                                        .a(TimerLogConsumer.instance, ErrorLogConsumer.instance, object: Action {
                                            override fun run() {
                                                hideProgress2()
                                                presenter.updateLocation(AppSettings.getInstance().getmCurrentLocation(), context)
                                            }
                                        })
                            } else {
                                presenter.updateLocation(AppSettings.getInstance().getmCurrentLocation(), context)
                            }
                        } else {
                            showCampuses()
                        }


                    }

                } else {
                    showCampuses()
                }
                println()
            }
        })
        }

    }

    /**
     * Hides the bus FAB when the presenter resets its data.
     */
    override fun onDataReset() {
        setFabVisible(false)
    }

    /**
     * Receives fixes from FusedLocationApi, keeps the latest for onStop and republishes it on
     * AppSettings.locationSubject; a null location throws through the !! operator.
     */
    override fun onLocationChanged(location: Location?) {
        println()
        this.lastLocation = location
        AppSettings.getInstance().locationSubject.onNext(location!!)
    }

    /**
     * Updates start only once the client is connected and both permissions are held; without them
     * nothing starts here.
     */
    override fun onConnected(bundle: Bundle?) {
        if (hasLocationPermission()) {
            startLocationUpdates()
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }


    /**
     * Stores the map, installs the marker click listener and then calls setupMapListeners;
     * map-dependent work elsewhere waits for this point because it checks map for null.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        println()
        this.map = googleMap

        if (this.map != null) {
            this.map!!.c()?.c()


        }
        if (this.map != null) {
            this.map!!.c()?.b()


        }
        if (this.map != null) {
            this.map!!.c()?.e()


        }
        if (this.map != null) {
            this.map!!.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                // A tap while not busy opens a campus: the string from marker.e() picks place id 1
                // to 5 for "001" to "005", and any other marker except MYLOCATION falls back to
                // place 1; routes then load from cache or the presenter and the place is selected.
                // A tap while busy only labels the marker and centers on it at zoom 22. Returning
                // true consumes the tap, so the map's default marker behavior does not run.
                override fun onMarkerClick(marker: Marker): Boolean {

                    System.out.println("marker Result " + marker.e())
                    if (map != null) {
                        map!!.a(CameraUpdateFactory.newLatLngZoom(marker.b(), 17.0f))
                    }
                    if (!mapBusy) {
                        mapBusy = true
                        if (map != null) {
                            map!!.a()
                        }
                        activityMain.setToolbarTitle(marker.d())
                        activityMain.showCampusDetail()


                        System.out.println("KU_BANG_KHEN_MAEKER: snippet :" + marker.e() + " ")

                        if ("005" == marker.e()) {
                            println()
                            setFabVisible(false)
                            loadBusRoute(5)
                            selectPlace(5)
                        } else if ("004" == marker.e()) {
                            println()
                            setFabVisible(false)
                            loadBusRoute(4)
                            selectPlace(4)
                        } else if ("003" == marker.e()) {
                            println()
                            setFabVisible(false)
                            loadBusRoute(3)
                            selectPlace(3)
                        } else if ("002" == marker.e()) {
                            println()
                            setFabVisible(false)
                            loadBusRoute(2)
                            selectPlace(2)
                        } else if ("001" == marker.e()) {
                            setFabVisible(false)
                            loadBusRoute(1)
                            selectPlace(1)
                            println()
                        } else if ("MYLOCATION" != marker.e()) {
                            println()
                            loadBusRoute(1)
                            selectPlace(1)
                        }
                    } else {
                        if (marker.d() != null)
                            setBusStopLabel(marker.d()!!, 0)
                        moveCameraTo(marker.b()!!)
                    }
                    return true
                }
            })
        }


        setupMapListeners()
    }


    /**
     * Draws a route the first time its id is seen and later only shows or hides the cached line
     * and stop circles. When the stop label is visible and a route is being hidden, the label
     * stays only if selectedBusId differs from this route and no route in the same response is
     * still selected; e.g. hiding route 3 while selectedBusId is "3" hides the label.
     */
    override fun showRouteInquiry(inquiry: InquiryRouteBusData, route: Route, showRoute: Boolean) {
        if (routePolylines.containsKey(route.id) && routeStopCircles.containsKey(route.id)){
            routePolylines[route.id]?.a(showRoute)
            routeWidth += routePolylines[route.id]?.a()!!
            routePolylines[route.id]?.a(routeWidth)

            if (requireView().findViewById<TextView>(R.id.tv_bus_stop).isShown) {
                if (!showRoute) {
                    var shouldShowLabel = selectedBusId != route.id.toString()
                    for (i in 0 until routeBusRoutes[route.id]?.data?.routes?.size!!) {
                        if (routeBusRoutes[route.id]?.data?.routes?.get(i)?.isSelected!!) {
                            shouldShowLabel = false
                            break
                        }
                    }
                    setBusStopVisible(shouldShowLabel)
                }
            }
            for (i in 0 until routeStopCircles[route.id]!!.size) {
                routeStopCircles[route.id]!![i].a(showRoute)
            }
        }else{
            val circles = ArrayList<Circle>()
            // route.color is hex without the hash, e.g. "FF0000" becomes "#FF0000"; a value that
            // is not valid hex makes Color.parseColor throw IllegalArgumentException.
            val color = Color.parseColor("#" + route.color)
            val polyline = map?.addPolyline(PolylineOptions()
                    .addAll(presenter!!.toRoutePoints(inquiry.data.routeData))
                    .a(color))
            polyline?.a(1f)
            // Each bus stop becomes a 5 m circle in the route color.
            for (i in 0 until inquiry.data.busStops.size) {

                resources.getIdentifier("ic_marker_bus_stop_" + route.id, "drawable", activityMain.packageName)


                val busStopLatLng = LatLng(inquiry.data.busStops[i].latitude!!,
                        inquiry.data.busStops[i].longitude!!)
                val circleOptions = CircleOptions()
                circleOptions.center(busStopLatLng)
                circleOptions.radius(5.0)
                circleOptions.a(color)
                circleOptions.b(color)
                circleOptions.a(10f)
                circleOptions.a()
                val circle = map?.addCircle(circleOptions)
                // The attached string joins the stop name in the current language and the route id
                // with '|', e.g. "Library|3"; the circle click listener splits it back apart.
                circle?.a(StringBuilder().append(if (AppSettings.getInstance().isEnglish) inquiry.data.busStops[i].nameEn else inquiry.data.busStops[i].nameTh).append('|').append(route.id).toString())
                circles.add(circle!!)
            }
            routeStopCircles[route.id] = circles
            routePolylines[route.id] = polyline!!
        }
        if (map != null) {
            // The circle click listener is replaced on every call. The polyline check inside
            // uses the route id carried in the tapped circle's tag.
            map!!.setOnCircleClickListener {
                // Index 1 of the split is the route id and index 0 the name, e.g. "Library|3"
                // gives route 3 and label "Library". The label only changes when that route has no
                // cached line or routePolylines[id].b() is true.
                val tappedRouteId = it.b().toString().split("|")[1].toInt()
                if(routePolylines[tappedRouteId]==null || routePolylines[tappedRouteId]!!.b()){
                    println("setOnCircleClickListener " + it.b())
                    setSelectedBusId(it.b().toString().split("|")[1])
                    setBusStopLabel(it.b().toString().split("|")[0], it.a())
                }

            }
        }
    }

    /**
     * Caches the response under the place id and under each of its route ids, then sets the FAB
     * and route list as loadBusRoute does from cache. A null result throws through the !! operator
     * before anything is cached.
     */
    override fun showBusRoute(result: UniversityBusRoute?, placeId: Int) {
        placeBusRoutes[placeId] = result!!
        for (i in 0 until result.data.routes.size) {
            routeBusRoutes[result.data.routes[i].id] = result
        }

        setFabVisible(placeBusRoutes[placeId]?.data?.routes?.size != 0)
        if (placeBusRoutes[placeId]?.data?.routes?.size == 0) {
            return
        }
        setupBusRouteList(placeBusRoutes[placeId]!!)


    }

    /**
     * Turns on search with suggestions from the place list and adds one marker per place. The
     * threshold of 1 lets suggestions appear after a single typed character. Each marker's options
     * come from presenter.createMarker, which receives the previous options object to fill.
     */
    override fun showPlaceDetail(placeResult: UniversityPlaceResponse?) {

        setSearchVisible(true)

        placeAdapter = PlaceAutoCompleteAdapter(context, placeResult!!.data!!.places as ArrayList<Place>)
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.edt_search_place).setAdapter(placeAdapter)
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.edt_search_place).threshold = 1


        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.edt_search_place).onItemClickListener = PlaceItemClickListener(this)


        var markerOptions = MarkerOptions()
        for (i in 0 until placeResult.data?.places!!.size) {
            markerOptions = presenter!!.createMarker(placeResult, i, markerOptions)
            val marker = map?.addMarker(markerOptions)
            if (marker != null) {
                placeMarkers.add(marker)
                placeMarkers.get(i).a(false)
            }
        }

        updatePlaceMarkers()


    }

    /**
     * Replaces the stored place types with the response's list; a null result throws through the
     * !! operator.
     */
    override fun showPlaceType(result: UniversityPlaceType?) {
        placeTypes = result!!.data.placeTypes
    }

    /**
     * Does nothing until location permission was granted once; after that the values are handed to
     * a LocationFragmentConsumer, with locationEnabled as the emitted item.
     */
    override fun showLocationUpdate(locationEnabled: Boolean, location: Location?, resultMessage: String, flag: Boolean, type: Int) {
        println()
        if (isLocationGranted) {
                Observable.just(locationEnabled)
                        .b(5000L, TimeUnit.MILLISECONDS)
                        .a(AndroidSchedulers.mainThread()).a(LocationFragmentConsumer(this, resultMessage, flag, type, location))
        }

    }

    override fun onConnectionSuspended(cause: Int) {

    }

    /**
     * As the view's hideLoading, it only hides the search bar.
     */
    override fun hideLoading() {
        setSearchVisible(false)
    }

    /**
     * Builds everything that needs no view: the socket from the socketURL resource, the permission
     * state, the location client, the presenter's first load and the location stream. A malformed
     * socket URL is only logged and leaves the previous socket value in place.
     */
    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       activityMain = mActivity as UniversityMapActivity
        rxPermission = RxPermissions(activityMain)
        try {
            SocketIOUtils.getInstance().socket = IO.socket(ApplicationContextor.getInstance().context?.getString(R.string.socketURL))
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }

        // Without permission the request result reaches LocationPermissionHandler, which starts
        // location delivery if it is granted.
        if (hasLocationPermission()) {
            setLocationEnabled()

        } else {
            rxPermission.b(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .a(LocationPermissionHandler(this))


        }
        buildApiClient()
        presenter!!.loadMapData()
        // This high-accuracy request is shared by the fused client in startLocationUpdates and the
        // reactive provider below.
        locationRequest = LocationRequest.create()
                .a(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .a(10L)
        locationProvider = ReactiveLocationProvider(context)
        locationObservable = locationProvider.getUpdatedLocation(locationRequest!!).subscribeOn(Schedulers.io())
        if (hasLocationPermission()) {
            // The last-location subscription starts only when permission already exists; a later
            // grant goes through LocationPermissionHandler instead.
            lastLocationSubscription = locationObservable.a(LastLocationConsumer.instance)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.university_map_fragment, container, false)
    }

    /**
     * Drops the shared socket from SocketIOUtils after calling socket.b() on it, then disposes
     * both location subscriptions.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mapFragment == null && mapFragment != null) {
            mapFragment!!.onDestroy()
        }
        SocketIOUtils.getInstance().socket?.b()

        SocketIOUtils.getInstance().socket = null
        lastLocationSubscription?.dispose()
        locationUpdatesSubscription?.dispose()
    }

    /**
     * Only the five-second timer is tied to the view; the location subscriptions live until
     * onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        locationTimer?.dispose()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (mapFragment == null && mapFragment != null) {
            mapFragment!!.onLowMemory()
        }

    }

    override fun onPause() {
        super.onPause()
        if (mapFragment == null && mapFragment != null) {
            mapFragment!!.onPause()
        }

    }

    override fun onResume() {
        super.onResume()
        if (mapFragment == null && mapFragment != null) {
            mapFragment!!.onResume()
        }

    }




    override fun onStart() {
        apiClient?.e()

        super.onStart()
    }

    /**
     * Stops fused updates and saves the last fix as strings in AppSettings, e.g. latitude 13.84
     * becomes "13.84" and no fix gives "0.0", then calls apiClient.g(). Any exception is only
     * logged, so super.onStop still runs.
     */
    override fun onStop() {
        try {
            if (apiClient != null && apiClient!!.j()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this)
            }
            AppSettings.getInstance().lastLatitude =
                    if (lastLocation != null) java.lang.Double.toString(lastLocation!!.latitude) else "0.0"
            AppSettings.getInstance().lastLongitude =
                    if (lastLocation != null) java.lang.Double.toString(lastLocation!!.longitude) else "0.0"
            apiClient?.g()
        } catch (e: Exception) {

            e.printStackTrace()
        }


        super.onStop()
    }

    /**
     * Requests the map asynchronously, so onMapReady runs later; starts location updates, or shows
     * the overview without permission; and wires the two FABs, the my-location one to
     * PermissionRequester and the bus one to FabToggleConsumer.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mapFragment = childFragmentManager.a(R.id.ku_support_map_fragment) as SupportMapFragment
        if(mapFragment!=null){
            mapFragment!!.getMapAsync(this)
        }

        if (hasLocationPermission()) {
            startLocationUpdates()

        } else {
            activityMain.showCampusOverview()
            setFabVisible(false)

        }

        RxView.clicks(requireView().findViewById<FloatingActionButton>(R.id.fab_my_location)).c(500L, TimeUnit.MILLISECONDS)
                .a(PermissionRequester(this))
        RxView.clicks(requireView().findViewById<FloatingActionButton>(R.id.fab_bus_map)).c(500L, TimeUnit.MILLISECONDS).a(th.ac.pelnevex.mobile.module.map.fragment.FabToggleConsumer(this))

    }


    /** Shows or hides the bus FAB, as setFabVisible does. */
    internal fun updateFabVisibility(visible: Boolean) = setFabVisible(visible)

    /** Draws the current-location circle and marker again at the cached location. */
    internal fun updateLocationMarker() = refreshMapState()

    companion object

    /**
     * Removes the current-location marker each time the camera stops moving; refreshMapState draws
     * it again.
     */
    class MapIdleListener
        (
        internal val activity: UniversityMapFragment
    ) : GoogleMap.OnCameraIdleListener {

        override fun onCameraIdle() {
            activity.currentLocationMarker?.remove()
        }
    }

    /**
     * Called by RouteAdapter with a route and its new selection state. Selecting asks the
     * presenter to draw the route and listens on the socket event "boradcast" plus the route id,
     * e.g. "boradcast3" for route 3, mapping each message to tracking data keyed by route id for
     * RouteMarkersLoader. Deselecting stops that event, removes the route's bus markers and clears
     * its list.
     */
    private class RouteSelectionHandler
        (
        private val fragment: UniversityMapFragment,
        private val busRoute: UniversityBusRoute
    ) : Function2<Route, Boolean, Unit>{

        // Error consumer for the socket stream; prints the stack trace of the Throwable it
        // receives.
        private object ErrorLogger: Consumer <Any>{
            override fun accept(t: Any) {
                (t as Throwable).printStackTrace()
            }
        }

        // Copies the route's bus markers into a new list, empty when the route has none, so the
        // flatMapIterable stage emits each marker once.
        private class RouteMarkerCollector(private val route: Route): Function<Any, ArrayList<Marker?>>{
            override fun apply(t: Any): ArrayList<Marker?> {
                val result =t as HashMap<Int, ArrayList<Marker?>?>
                val markers = ArrayList<Marker?>()
                result[route.id]?.let { markers.addAll(it) }
                return markers
            }
        }

        // Removes each marker from the map; the returned true only keeps the stream emitting.
        private object MarkerRemover: Function<Any?, Any>{
            override fun apply(t: Any): Any {
                (t as Marker).remove()
                return true
            }
        }

        // Runs once per removed marker and clears the route's list; with no markers it never runs.
        private class RouteMarkerClearer(val handler: RouteSelectionHandler,private val route: Route): Consumer<Any>{
            override fun accept(t: Any) {
                handler.fragment.placeMarkersByType[route.id]?.clear()
            }
        }

        // Receives tracking data keyed by route id from each socket message. A missing or empty
        // marker list for the route means the batch creates markers; otherwise each point moves
        // its existing marker.
        private class RouteMarkersLoader(val handler: RouteSelectionHandler,private val route: Route): Consumer<Any>{

            private object ArrayListCast: Function<Any?, Any>{
                override fun apply(t: Any): Any {
                    return t as ArrayList<BusRouteTrackingData>
                }
            }

            /**
             * Creates one marker per tracking point with the drawable ic_marker_bus_ plus the
             * route id, e.g. ic_marker_bus_3. The title BUS_NO plus the point id, e.g. BUS_NO7, is
             * what RouteMarkerUpdater matches later. Null coordinates default to 0.0, and the new
             * list replaces the route's entry.
             */
            private class RouteMarkerCreator(val loader: RouteMarkersLoader): Consumer<Any>{
                override fun accept(t: Any) {
                    val points = t as ArrayList<BusRouteTrackingData>
                    val fragment = loader.handler.fragment

                    val busResId = fragment.resources.getIdentifier("ic_marker_bus_"+loader.route.id,"drawable", fragment.activityMain.packageName)
                    val busMarkerList = ArrayList<Marker?>()
                    for (point in points) {
                        val marker =
                            fragment.map?.addMarker(MarkerOptions().position(LatLng(point.lat?:0.0,point.lng?:0.0))
                                .icon(BitmapDescriptorFactory.fromResource(busResId)).title("BUS_NO"+ point.id))
                        marker?.showInfoWindow()
                        busMarkerList.add(marker)
                    }
                    fragment.placeMarkersByType[loader.route.id] = busMarkerList
                }
            }

            private object ArrayListCast2: Function<Any?, ArrayList<BusRouteTrackingData>>{
                override fun apply(t: Any): ArrayList<BusRouteTrackingData> {
                    return t as ArrayList<BusRouteTrackingData>
                }
            }

            private object BusRouteCast: Function<Any, Any>{
                override fun apply(t: Any): Any {
                    return t as BusRouteTrackingData
                }
            }

            /**
             * Finds the marker titled BUS_NO plus the point id and has the presenter move it to
             * the new position. single throws unless exactly one marker matches, so a bus that was
             * absent from the first batch ends in ErrorPrinter.
             */
            private class RouteMarkerUpdater(val loader: RouteMarkersLoader): Consumer<Any>{
                override fun accept(t: Any) {
                    val point = t as BusRouteTrackingData
                    val fragment = loader.handler.fragment
                    val markerName = fragment.placeMarkersByType[loader.route.id]?.single { it?.title == "BUS_NO"+point.id }
                    println("markerName ${markerName?.title}")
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
                // isEmpty() != false is true both for an empty list and for no list at all, since
                // the safe call then yields null.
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

        // Returns Unit because RouteAdapter takes a Kotlin function of route and selection state.
        override fun invoke(route: Route, isSelected: Boolean): Unit {

            fragment.presenter.drawRoute(route, isSelected)
            if (isSelected) {
                Observable.create(SocketIOUtils.SocketEventSource(SocketIOUtils.instance,"boradcast"+(route.id)))
                    .subscribeOn(Schedulers.io())
                    .map(SocketIOUtils.RouteTrackingMapper(busRoute.data.routes))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RouteMarkersLoader(this,route),ErrorLogger)
            }else{
                SocketIOUtils.instance.socket?.off("boradcast"+(route.id))
                Observable.just(fragment.placeMarkersByType)
                    .flatMapIterable(RouteMarkerCollector(route))
                    .map(MarkerRemover)
                    .subscribe(RouteMarkerClearer(this,route))
            }
            return Unit
        }
    }

    /**
     * Fills the search field with the chosen suggestion's name in the current language and puts
     * the cursor after it, then acts on that same place.
     */
    private class PlaceItemClickListener(private val fragment: UniversityMapFragment) : AdapterView.OnItemClickListener {

        override fun onItemClick(adapterView: AdapterView<*>, view: View?,
                                 i: Int, id: Long) {

            val suggestionName = if (AppSettings.getInstance().isEnglish) (adapterView.adapter as ListPlaceAutoCompleteAdapter).getSuggestion(i).nameEn else (adapterView.adapter as ListPlaceAutoCompleteAdapter).getSuggestion(i).nameTh
            val place = (adapterView.adapter as ListPlaceAutoCompleteAdapter).getSuggestion(i)

            fragment.requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.edt_search_place).setText(suggestionName)
            fragment.requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.edt_search_place).setSelection(suggestionName.length)

            // remove keyboard
            fragment.hostActivity?.let {
                val imm = it.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.currentFocus!!.windowToken,0)
            }

            // move the map camera to the place
            fragment.moveCameraTo(LatLng(place.latitude,place.longitude))

            // show the place name as the bus stop label
            fragment.setBusStopLabel(suggestionName,0)
        }
    }

    /**
     * Gets the result of the permission request made in onCreate. On true it subscribes
     * fragment.mRequestLocation, forwards each emitted Location to AppSettings.locationSubject and
     * calls onLocationPermissionGranted; false does nothing.
     */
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

    /**
     * Runs on a my-location FAB click; when checkLocationPermission returns true it requests both
     * location permissions and hands the result on.
     */
    private class PermissionRequester(private val fragment: UniversityMapFragment) : Consumer<Any>{

        /**
         * On a granted result with GPS on, sets mapBusy so the map listener stays quiet, requests
         * the last location and refreshes the map at the cached location; with GPS off it opens
         * the location settings instead.
         */
        private class PermissionResultHandler(private val fragment: UniversityMapFragment): Consumer<Any>{
            override fun accept(t: Any) {

                    if(t as Boolean) {
                        println("true")
                        fragment.onLocationPermissionGranted()
                        if (AppSettings.getInstance().isGpsEnabled(fragment.context)) {
                            fragment.mapBusy = true
                            fragment.requestLastLocation()
                            fragment.refreshLocation()
                        } else {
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

    /**
     * Holds helpers for clearing live bus markers: flatten every route's list, remove each marker,
     * and replace placeMarkersByType with an empty map.
     */
    class FabToggleConsumer(private val fragment: UniversityMapFragment){

        /**
         * Joins every route's list into one list; routes whose entry is null are skipped.
         */
        object MarkerListFlattener : Function <Any,Any>{
            override fun apply(t: Any): Any {
                val markerMap = t as HashMap<Int, ArrayList<Marker>?>
                val markerList = ArrayList<Marker?>()
                // keyed by route id
                for (place in markerMap.keys) {
                    markerMap[place]?.let { markerList.addAll(it) }
                }
                return markerList
            }
        }

        object MarkerHider: Function<Any,Any>{
            override fun apply(t: Any): Any {
                val mark = t as Marker
                mark.remove()
                return true
            }

        }

        /**
         * Replaces the map instead of clearing it, so any list taken from the old map keeps its
         * markers.
         */
        class MarkerMapResetter(private val fragment: UniversityMapFragment): Consumer<Any>{
            override fun accept(t: Any) {
                fragment.placeMarkersByType = HashMap()
            }

        }

    }

}
