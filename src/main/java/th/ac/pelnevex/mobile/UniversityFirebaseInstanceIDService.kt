/*
 * Keeps the saved push token current: when Firebase reports a refreshed instance token, the token
 * is read and stored in AppSettings, and a null token is skipped.
 */
package th.ac.pelnevex.mobile

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import th.ac.pelnevex.mobile.utils.AppSettings

class UniversityFirebaseInstanceIDService : FirebaseInstanceIdService() {
    override fun onTokenRefresh() {
        super.onTokenRefresh()
        val refreshedToken = FirebaseInstanceId.getInstance().getToken()
        refreshedToken?.let {
            AppSettings.getInstance().setFcmToken(it)
        }
    }
}
