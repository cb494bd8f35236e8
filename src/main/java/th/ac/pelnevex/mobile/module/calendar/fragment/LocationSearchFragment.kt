/*
 * Lets the user pick a location in one of three ways: from stored recent places, from autocomplete
 * suggestions for typed text, or by asking for the device's current position. A GoogleApiClient
 * built in onCreate serves all three. When its connection callback fires, the fragment requests
 * fused location updates and creates the autocomplete adapter, and onStop removes the updates
 * again when j() is true. filterPlaces uses the query text to choose which adapter the list shows.
 * Choices go to the host's Callback, which onAttach requires: a picked suggestion is looked up,
 * stored as a recent place and passed on, while a current-location request hands the client to the
 * presenter, whose Result comes back through showResult.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import app.base.mvp.core.contract.BasePresenter

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.*
import com.google.android.gms.common.api.*
import io.b.*
import com.google.android.gms.location.places.PlaceBuffer
import com.google.android.gms.location.places.Places
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import java.util.concurrent.TimeUnit

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.Result
import th.ac.pelnevex.mobile.module.calendar.activity.SearchLocationActivity
import th.ac.pelnevex.mobile.module.calendar.adapter.PlaceAutocompleteAdapter
import th.ac.pelnevex.mobile.module.calendar.adapter.RecentLocationAdapter
import th.ac.pelnevex.mobile.module.calendar.contract.ResultContract
import th.ac.pelnevex.mobile.module.calendar.presenter.SearchLocationPresenter
import th.ac.pelnevex.mobile.realm.RealmPlace
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class LocationSearchFragment : BaseFragment(), GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ResultContract.View2 {

    /**
     * Set in onAttach, where a host that does not implement Callback makes the cast fail with
     * NullPointerException, so every later call on it assumes such a host.
     */
    lateinit var callBackLocation: LocationSearchFragment.Callback

    lateinit var permissionHelper: com.i.a.b_2
    var locationRequest: LocationRequest? = null
    /**
     * Set by a current-location click, with or without permission. The next update that arrives
     * while SearchLocationActivity's result flag is also set sends the client to the presenter and
     * clears both flags.
     */
    var waitingForLocation = false
    /**
     * Assigned in buildApiClient during onCreate, which the !! uses in filterPlaces and in the
     * click stream depend on.
     */
    var apiClient: GoogleApiClient? = null

    /**
     * Stays null until onConnected runs, so typed text cannot replace the recent-places list
     * before then.
     */
    private var placesAdapter: PlaceAutocompleteAdapter? = null

    /**
     * Built in onViewCreated from all stored universities and shown whenever the query is empty.
     */
    private var defaultAdapter: RecentLocationAdapter? = null

    private val bounds = LatLngBounds(LatLng(-0.0, 0.0), LatLng(0.0, 0.0))

    private val autoCompleteFilter = AutocompleteFilter.Builder().a().build()

    private var presenter: ResultContract.Presenter = SearchLocationPresenter()

    /**
     * The client reports both connection success and failure to this fragment, so onConnected
     * drives the rest of the setup; e() is then called on it here and again in onStart.
     */
    @Synchronized
    private fun buildApiClient() {
        apiClient = GoogleApiClient.Builder(context)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()

        apiClient?.let {
            it.e()
        } ?: run {
            Toast.makeText(baseActivity, "google api not connect", Toast.LENGTH_LONG).show()
        }
    }

    override fun createPresenter(): BasePresenter<*> {
        // The cast throws ClassCastException if the presenter implementation is not a
        // BasePresenter.
        return presenter as BasePresenter<*>
    }


    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {

        // Updates are requested only when j() is true and permission is held. Without permission
        // the fragment asks for it and does not retry here, but the adapter below is still built.
        apiClient?.let {
            if (it.j()) {
                if (AppSettings.getInstance().hasLocationPermission(context)) {


                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            apiClient,
                            locationRequest,
                            this) // LocationListener


                } else
                    AppSettings.getInstance().requestLocationPermission(context)

            }

        }

        // Rebuilt on every connection callback, replacing any earlier adapter; it stays null if
        // apiClient is null.
        placesAdapter =
               apiClient?.let{

                   PlaceAutocompleteAdapter(context, it,
                           bounds, autoCompleteFilter, object : PlaceAutocompleteAdapter.OnPredictionClickListener {
                       override fun onPredictionClick(list: ArrayList<PlaceAutocompleteAdapter.AutocompletePrediction>?, position: Int) {
                           if (list != null) {
                               try {

                                   // An index outside the list throws, and the catch below only
                                   // prints the stack trace.
                                   val placeId = list[position].placeId.toString()
                                   val placeResult = Places.GeoDataApi
                                           .a(apiClient!!,
                                                   placeId)
                                   placeResult.setResultCallback(object : ResultCallback<PlaceBuffer> {

                                       override fun onResult(result: PlaceBuffer?) {
                                           // A null result makes this cast throw.
                                           val places = result as PlaceBuffer
                                           // Only a single match is used: it is stored as a recent
                                           // place and the buffer is handed to the host without
                                           // being released here. Zero or several matches only
                                           // release the buffer.
                                           if (places.count == 1) {
                                               UniversityRealmUtils.getInstance().addUniversity(places.a(0))
                                               callBackLocation.onPlaceSelected(places)
                                           } else {
                                               places.release()
                                           }
                                       }

                                   })

                               } catch (e: Exception) {
                                   e.printStackTrace()
                               }
                           }
                       }
                   })

               }

    }

    /**
     * Failures are ignored: placesAdapter stays null and the list keeps showing recent places.
     */
    override fun onConnectionFailed(p0: ConnectionResult) {
    }




    /**
     * Every update is published to locationSubject, and the !! throws on a null location before
     * that happens.
     */
    override fun onLocationChanged(location: Location?) {


        AppSettings.getInstance().locationSubject.onNext(location!!)
        System.out.println("placeLat onLocationChanged" + location.latitude)
        System.out.println("placeLong onLocationChanged" + location.longitude)
        // For example, a click with permission sets both flags, so the first update, arriving
        // within about 500 ms, calls presenter.connect and clears them. Later updates are only
        // published until onStop removes the listener.
        if (waitingForLocation && SearchLocationActivity.isResultReceived()) {
            apiClient?.let { presenter.connect(it) }

            waitingForLocation = false
            SearchLocationActivity.setResultReceived(false)
        }
    }


    /**
     * With an empty text the recent places are shown. With text such as "ab" the suggestions
     * adapter is swapped in, if it exists, and filtered, but only while j() returns true.
     */
    fun filterPlaces(text: String) {
        if (text.isNotEmpty()) {
            placesAdapter?.let {
                view?.findViewById<RecyclerView>(R.id.rc_search_list_location)?.adapter = it

            }

        } else {
            view?.findViewById<RecyclerView>(R.id.rc_search_list_location)?.adapter = defaultAdapter
        }


        if (text.isNotEmpty() && apiClient?.j()!!) {
            placesAdapter?.filter?.filter(text)
        }
    }


    /**
     * Forwards the presenter's outcome to the host unchanged.
     */
    override fun showResult(result: Result) {

        callBackLocation.onHttpResultReceived(result)

    }

    /** Hides the progress shown while the current place is looked up (called by the presenter). */
    fun hideProgress() {
        hideProgress2()
    }

    override fun onConnectionSuspended(p0: Int) {

    }


    /**
     * Implemented by the host activity: one method per source of a choice (suggestion, stored
     * place) plus one for the presenter's result.
     */
    interface Callback {
        fun onPlaceSelected(places: PlaceBuffer)

        fun onHttpResultReceived(result: Result)

        fun onRealmItemSelected(realmPlace: RealmPlace)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        callBackLocation = context as? Callback?: throw NullPointerException()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is hosted by any activity other than
        // SearchLocationActivity.
        permissionHelper = com.i.a.b_2(baseActivity as SearchLocationActivity)
        buildApiClient()

        // Both onConnected and the click handler pass this request; it asks for high accuracy
        // every 500 ms.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(500L)
                .setFastestInterval(500L)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_friend_fragment_layout, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        // Runs before super, matching the call made right after the client is built.
        apiClient?.e()
        super.onStart()
    }

    override fun onStop() {

        // Updates are removed only when j() is true; g() is then called whatever the result.
        apiClient?.let {
            if (it.j())
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this)
        }
        apiClient?.g()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // configure the recycler view to be fixed in size so we dont have to worry about resizing it
        requireView().findViewById<RecyclerView>(R.id.rc_search_list_location).setHasFixedSize(true)
        // we are going to be using a linear layout manager for the recyvler
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL // we want to order our recyclerview in a vertical pattern

        requireView().findViewById<RecyclerView>(R.id.rc_search_list_location).layoutManager = linearLayoutManager

        // Both submitted and changed text go through filterPlaces, and the !! throws if the text
        // is null.
        requireView().findViewById<SearchView>(R.id.search_text_people_input).setOnQueryTextListener(
                object : android.widget.SearchView.OnQueryTextListener, SearchView.OnQueryTextListener {

                    override fun onQueryTextSubmit(query: String?): Boolean {

                        filterPlaces(query!!)
                        return true


                    }

                    override fun onQueryTextChange(newText: String?): Boolean {

                        filterPlaces(newText!!)
                        return true

                    }
                })

        // Selecting a stored place passes its RealmPlace straight to the host.
        defaultAdapter = RecentLocationAdapter(context, UniversityRealmUtils.getInstance().allUniversities) {


            callBackLocation.onRealmItemSelected(it)
        }

        // Sets up the recent-places list as the initial content.
        filterPlaces("")


        // each throttled click is mapped to whether the api client is connected
        com.d.a.c.b_2.a(requireView().findViewById<RelativeLayout>(R.id.rl_current_location_parent))
                .c(500L, TimeUnit.MILLISECONDS)
                .b(io.b.d.f_2<Any, Boolean> {

            // Each click that passes the 500 ms throttle is replaced by the value of j().
            apiClient!!.j()

        }).a(io.b.d.e_2<Boolean> {

            // Only true values act. Without permission only waitingForLocation is set and the
            // activity flag stays false, so onLocationChanged does not call the presenter until a
            // later click with permission sets the flag.
            if (it) {
                if (AppSettings.getInstance().hasLocationPermission(context)) {
                    showProgress2()

                    SearchLocationActivity.setResultReceived(true)
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            apiClient,
                            locationRequest,
                            this) // LocationListener

                    waitingForLocation = true
                } else {
                    waitingForLocation = true
                    AppSettings.getInstance().requestLocationPermission(context)
                }
            }
        })

    }



}

/** The fragment under the name SearchLocationPresenter gives it. */
typealias SearchLocationFragment = LocationSearchFragment

/** Stores a place picked from the suggestions as a recent location. */
fun UniversityRealmUtils.addUniversity(place: Place) {
    // Copies id, name, address and coordinates into a RealmPlace; name and address are stored as
    // strings.
    addUniversity(RealmPlace(place.id, place.name.toString(), place.address.toString(),
            place.latLng.latitude, place.latLng.longitude))
}
