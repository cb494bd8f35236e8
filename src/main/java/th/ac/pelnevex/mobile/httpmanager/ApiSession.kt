package th.ac.pelnevex.mobile.httpmanager

import android.content.Context
import android.net.ConnectivityManager
import th.ac.pelnevex.mobile.utils.ApplicationContextor

/**
 * Whether the app can reach its servers now; the home screen asks before it opens a tile.
 */
class ApiSession {

    companion object {

        /** True when the device has a connected network, read at call time. */
        @JvmStatic
        fun isNetworkAvailable(): Boolean {
            val context = ApplicationContextor.getInstance().context
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager.activeNetworkInfo?.isConnected == true
        }
    }
}
