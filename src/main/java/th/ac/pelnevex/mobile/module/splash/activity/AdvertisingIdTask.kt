/*
 * Blocking Callable that reads the advertising id through AdvertisingIdClient with the splash
 * activity's context, so it must run off the main thread.
 */
package th.ac.pelnevex.mobile.module.splash.activity

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import java.util.concurrent.Callable

class AdvertisingIdTask(val activity: SplashScreenActivity): Callable<String> {
    override fun call(): String {
        val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getContext())
        val advertId: String = idInfo.id
        return advertId
    }

}
