package th.ac.pelnevex.mobile.httpmanager

import android.content.Context
import android.net.ConnectivityManager
import th.ac.pelnevex.mobile.utils.ApplicationContextor

/**
 * Whether the app can reach its servers now: the HTTP layer asks before every request, screens ask
 * before they open something that needs the network.
 */
class ApiSession {

    /** True when the device has a connected network, read at call time. */
    fun isConnected(): Boolean {
        val context = ApplicationContextor.getInstance().context
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    companion object {
        /** The same check for callers without an ApiSession at hand. */
        @JvmStatic
        fun isOnline(): Boolean = ApiSession().isConnected()
    }
}
