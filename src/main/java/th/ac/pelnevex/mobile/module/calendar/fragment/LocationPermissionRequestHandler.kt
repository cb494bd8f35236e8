/*
 * On each emission, asks for coarse and fine location permission in a single request and routes
 * the outcome to LocationPermissionResultHandler.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import android.Manifest
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.b.*

class LocationPermissionRequestHandler(private val fragment: CreateOrUpdateEventFragment) : Consumer<Any> {

    override fun accept(value: Any) {
        // Every click starts a new request, and each request gets its own new
        // LocationPermissionResultHandler.
        fragment.rxPermissions
            .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .a(AndroidSchedulers.mainThread())
            .a(LocationPermissionResultHandler(fragment))
    }
}
