/*
 * Opens the location search screen only after the permission is granted; a denial takes no action.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import android.content.Intent
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.module.calendar.activity.SearchLocationActivity

class LocationPermissionResultHandler(private val fragment: CreateOrUpdateEventFragment) : Consumer<Boolean> {

    override fun accept(granted: Boolean) {
        // Starting the activity from the fragment rather than from the activity means the
        // fragment's onActivityResult receives the result.
        if (granted) {
            // the result of the location search comes back under request code 442
            fragment.startActivityForResult(
                Intent(fragment.eventActivity, SearchLocationActivity::class.java),
                442
            )
        }
    }
}
