/*
 * Reacts to a Boolean result for one chosen place. On true it shows the place name, sets the FAB
 * for bus or non-bus places, loads the bus route for index when isBus, makes two calls on
 * fragment.map if it is non-null and marks the map busy. On false it shows the campuses instead.
 */
package th.ac.pelnevex.mobile.module.map.fragment

import android.location.Location
import com.google.android.gms.maps.b_2
import com.google.android.gms.maps.c_2
import com.google.android.gms.maps.model.LatLng
import io.reactivex.functions.Consumer
import com.google.android.gms.maps.*

class PermissionResultConsumer(val fragment: UniversityMapFragment, val name: String, val isBus: Boolean,val index: Int,val location: Location) : Consumer<Any> {
    override fun accept(t: Any?) {
        if (t as Boolean){
            fragment.activityMain.showPlaceName(name)
            fragment.updateFabVisibility(isBus)
            if (isBus) {
                fragment.loadBusRoute(index)
            }
            fragment.map?.let {
                it.a()
            }
            fragment.map?.let { mGmap ->
                mGmap.a(b_2.a(LatLng(location.latitude, location.longitude), 17f), object : c_2.a_2 {
                    // The callback refreshes the location marker before selecting index; it is
                    // handed to the map call made with the place's coordinates and 17f.
                    override fun a() {
                        fragment.updateLocationMarker()
                        fragment.selectPlace(index)
                    }
                })
            }
            // Runs as soon as the map call is issued, not inside its callback.
            fragment.setMapBusy()
        }
        else{
            fragment.showCampuses()
        }
    }
}
