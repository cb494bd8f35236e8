/*
 * Hosts a LocationSearchFragment and hands the chosen place back to its caller as an OK result,
 * then closes. The place can come from a Places buffer, an HTTP search result or a stored Realm
 * entry, and each callback sends the same placeLat, placeLong and placeName extras. A companion
 * flag, shared by every instance, records when a request-code-18 result came back OK.
 * onActivityResult then restarts location updates on the fragment that onCreate added under the
 * tag "SearchLocationFragment".
 */
package th.ac.pelnevex.mobile.module.calendar.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.PlaceBuffer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants.ScreenNames
import th.ac.pelnevex.mobile.httpmanager.response.Result
import th.ac.pelnevex.mobile.module.calendar.fragment.LocationSearchFragment
import th.ac.pelnevex.mobile.realm.RealmPlace

class SearchLocationActivity : BaseActivity(), LocationSearchFragment.Callback {

    companion object {
        /**
         * Lives in the companion, so every instance shares one value; setResultReceived and
         * onActivityResult both write it.
         */
        private var resultReceived = false

        @JvmStatic
        fun setResultReceived(status: Boolean) {
            this.resultReceived = status
        }

        @JvmStatic
        fun createProgressDialog(): Boolean{
            return this.resultReceived
        }

        /** Whether a current-place lookup is awaited (the same flag as createProgressDialog). */
        @JvmStatic
        fun isResultReceived(): Boolean = resultReceived
    }

    override fun onPlaceSelected(placeBuffer: PlaceBuffer) {
        val returnIntent = Intent()
        // Only the first entry of the buffer is read.
        returnIntent.putExtra("placeLat", placeBuffer[0].latLng.latitude)
        returnIntent.putExtra("placeLong", placeBuffer[0].latLng.longitude)
        returnIntent.putExtra("placeName", placeBuffer[0].name.toString())
        // Each of the three callbacks sets an OK result and finishes at once, so at most one place
        // goes back to the caller.
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onHttpResultReceived(result: Result) {
        val returnIntent = Intent()
        returnIntent.putExtra("placeLat", result.geometry.location.lat)
        returnIntent.putExtra("placeLong", result.geometry.location.lng)
        returnIntent.putExtra("placeName", result.name)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onRealmItemSelected(realmPlace: RealmPlace) {
        val returnIntent = Intent()
        returnIntent.putExtra("placeLat", realmPlace.latitude)
        returnIntent.putExtra("placeLong", realmPlace.longitude)
        returnIntent.putExtra("placeName", realmPlace.name)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and non-OK results leave both the flag and the fragment untouched.
        if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                resultReceived = true
                // The tag must match the one used in onCreate; if no LocationSearchFragment is
                // found, the safe cast skips the block and only the flag changes.
                var searchLocationFragment = supportFragmentManager.findFragmentByTag("SearchLocationFragment")
                (searchLocationFragment as? LocationSearchFragment)?.also {
                    // The dialog shows only while the fragment is waiting, but updates are
                    // requested either way, with the fragment as listener.
                    if(it.waitingForLocation){
                        showProgressDialog()
                    }
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                        it.apiClient,
                        it.locationRequest,
                        it
                    )
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_location_activity_layout)
        setupImmersiveStatusBar()
        setSupportActionBar(findViewById(R.id.toolbar_search_location))
        val mToolbar =
            findViewById<Toolbar>(R.id.toolbar_search_location)
        setupToolbar(mToolbar)
        val mTextView =
            findViewById<TextView>(R.id.tv_toolbar_location)
        mTextView.text = getString(R.string.text_default_search_location)
        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // under the same tag, so no second copy is added.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(
            findViewById<FrameLayout>(R.id.fl_search_location_fragment).id,
            LocationSearchFragment(),
            "SearchLocationFragment"
        ).commit()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first.
        analyticUtils.trackScreen(this, ScreenNames.searchLocationScreen)
    }
}
