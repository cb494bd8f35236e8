/*
 * Looks up nearby points of interest around the device and shows one result in the attached view.
 * connect asks the fused location provider for the last known location; when there is none it
 * falls back to the current location stored in AppSettings, and in both cases sends one place
 * search with the same remaining arguments. Success and failure both hide the progress indicator
 * only when the view is a SearchLocationFragment. The view is held between attachView and
 * detachView, so callbacks after detach make no view calls.
 */
package th.ac.pelnevex.mobile.module.calendar.presenter

import android.annotation.SuppressLint
import android.location.Location
import app.base.mvp.core.contract.MvpView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import io.b.d.e_2
import io.b.*
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.GooglePlaceSearch
import th.ac.pelnevex.mobile.module.calendar.contract.ResultContract
import th.ac.pelnevex.mobile.module.calendar.fragment.SearchLocationFragment
import th.ac.pelnevex.mobile.utils.AppSettings

class SearchLocationPresenter : ResultContract.Presenter {

    /**
     * Nullable so callbacks arriving after detachView skip their UI calls.
     */
    private var view: ResultContract.View? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(mvpView: MvpView) {
        view = mvpView as ResultContract.View
    }

    /**
     * Callers must already hold location permission, since the lint check is suppressed here and
     * getLastLocation requires it.
     */
    @SuppressLint("MissingPermission")
    override fun connect(client: GoogleApiClient) {
        val lastLocation: Location? =
            LocationServices.FusedLocationApi.getLastLocation(client)
        if (lastLocation == null) {
            UniversityHttpManager.getInstance().placeSearchApi?.placeMapSearch(
                "${AppSettings.getInstance().getmCurrentLocation().latitude},${AppSettings.getInstance().getmCurrentLocation().longitude}",
                100,
                "point_of_interest",
                true,
                "YOUR_GOOGLE_PLACES_API_KEY")
                ?.a(io.b.a.b.a_2.a())
                ?.a(
                    e_2<GooglePlaceSearch> { response ->
                        (view as? SearchLocationFragment)?.hideProgress()
                        view?.showResult(response.results[0])
                    },
                    NearbySearchErrorLogger()
                )
            // Returning here keeps the fallback path from also running the last-location search
            // below.
            return
        }
        UniversityHttpManager.getInstance().placeSearchApi?.placeMapSearch(
            "${lastLocation.latitude},${lastLocation.longitude}",
            100,
            "point_of_interest",
            true,
            "YOUR_GOOGLE_PLACES_API_KEY")
            ?.a(io.b.a.b.a_2.a())
            ?.a(
                e_2<GooglePlaceSearch> { response ->
                    (view as? SearchLocationFragment)?.hideProgress()
                    // An empty result list leaves the view unchanged apart from the hidden
                    // progress indicator.
                    response.results.firstOrNull()?.let { view?.showResult(it) }
                },
                LastLocationErrorLogger()
            )

    }

    /**
     * Both error loggers print the stack trace and hide the progress indicator. The view is not
     * otherwise notified of the failure.
     */
    private inner class LastLocationErrorLogger : e_2<Throwable> {
        override fun accept(t: Throwable) {
            (view as? SearchLocationFragment)?.hideProgress()
            t.printStackTrace()
        }
    }

    private inner class  NearbySearchErrorLogger : e_2<Throwable> {
        override fun accept(t: Throwable) {
            (view as? SearchLocationFragment)?.hideProgress()
            t.printStackTrace()
        }
    }

}
