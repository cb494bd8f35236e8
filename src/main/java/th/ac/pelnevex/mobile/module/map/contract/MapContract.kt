/*
 * Declares the map screen's MVP contract. MapPresenter is bound to MapView2 through BasePresenter
 * and takes data loading, location updates, menu and place selections, and route and marker
 * building. MapView2 holds the callbacks the presenter uses to render results. Only the interfaces
 * are declared here, so all behavior lives in their implementations.
 */
package th.ac.pelnevex.mobile.module.map.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Marker
import th.ac.pelnevex.mobile.httpmanager.response.InquiryRouteBusData
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.Route
import th.ac.pelnevex.mobile.httpmanager.response.RouteData
import th.ac.pelnevex.mobile.httpmanager.response.UniversityBusRoute
import th.ac.pelnevex.mobile.httpmanager.response.UniversityPlaceResponse
import th.ac.pelnevex.mobile.httpmanager.response.UniversityPlaceType

class MapContract {
    /**
     * Nested in MapContract, so it is referenced as MapContract.MapPresenter.
     */
    interface MapPresenter: BasePresenter<MapView2> {
        fun loadMapData()
        fun updateLocation(location: Location?)
        fun selectMenu(routeId: Int)
        fun selectPlace(typeId: Int)

        /**
         * The route to draw or clear; centerOn is whether it is now selected.
         */
        fun drawRoute(route: Route,  centerOn: Boolean)

        fun addMapOverlay(map: com.google.android.gms.maps.GoogleMap,  options: Marker, latLng: LatLng)
        fun buildMenuTitle(menus: ArrayList<MenuData>): String
        fun createMarker(place: UniversityPlaceResponse, resId: Int, icon: MarkerOptions): MarkerOptions
        fun toRoutePoints(kmlRoutes: List<RouteData>): ArrayList<LatLng>

    }

    /**
     * Its showRouteInquiry takes the same centerOn flag as the presenter's drawRoute, which
     * decides whether a route is shown or hidden.
     */
    interface MapView2: MvpView {

        fun showLocationUpdate(fromLocation: Boolean, userLocation: Location?, currentPlace: String, centerOn: Boolean, index: Int)
        fun onDataReset()
        fun showPlaceType(placeType: UniversityPlaceType?)
        fun showPlaceDetail(place: UniversityPlaceResponse?)
        fun showBusRoute(selectedRoute: UniversityBusRoute?, index: Int)
        /**
         * The route's line and stops, shown (centerOn true) or hidden.
         */
        fun showRouteInquiry(inquiry: InquiryRouteBusData, route: Route, centerOn: Boolean )
        /**
         * This is the only loading hook declared; the contract has no matching method to show
         * loading.
         */
        fun hideLoading()
    }
}
