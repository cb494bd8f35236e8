/*
 * Sends screen views and events to Firebase Analytics through one lazily created shared instance.
 * trackEvent builds a Bundle from the ad id, the profile id, the device id, the location as
 * latitude/longitude and a local date-time, then adds the caller's parameters and logs it under
 * the event name.
 */
package th.ac.pelnevex.mobile.utils

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.DateFormat
import java.util.Date
import th.ac.pelnevex.mobile.constants.Constants.TrackingKeys

class UniversityAnalyticUtils {

    var firebaseAnalytics: FirebaseAnalytics? = null

    init {
        // Runs once, when the shared instance is created; if no context is set at that point,
        // firebaseAnalytics stays null and both track calls log nothing.
        firebaseAnalytics = ApplicationContextor.getInstance().context?.let { FirebaseAnalytics.getInstance(it) }
    }

    companion object {
        private val singleton : UniversityAnalyticUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UniversityAnalyticUtils() }

        fun getInstance(): UniversityAnalyticUtils = singleton
    }

    fun trackScreen(activity: Activity,screenName: String) {
        firebaseAnalytics?.setCurrentScreen(activity,screenName,activity.javaClass.simpleName)
    }

    fun trackEvent(eventName: String, parameters: HashMap<String,String>?) {
        val bundle = Bundle()
        bundle.putString(TrackingKeys.adsId,AppSettings.getInstance().getAdsId())
        bundle.putString(TrackingKeys.studentId,UniversityRealmUtils.getInstance().getUserProfile()?.id)
        bundle.putString(TrackingKeys.deviceId,AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!))
        bundle.putString(TrackingKeys.location,AppSettings.getInstance().getmCurrentLocation().latitude.toString() + "/" + AppSettings.getInstance().getmCurrentLocation().longitude.toString())
        bundle.putString(TrackingKeys.timeStamp,DateFormat.getDateTimeInstance().format(Date()))
        // These are added after the fixed fields, so a parameter that uses one of the same keys
        // replaces that field.
        parameters?.forEach {
            bundle.putString(it.component1(),it.component2())
        }
        firebaseAnalytics?.logEvent(eventName,bundle)
    }
}
