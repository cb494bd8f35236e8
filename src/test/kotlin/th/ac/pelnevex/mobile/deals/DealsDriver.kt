package th.ac.pelnevex.mobile.deals

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import com.google.gson.JsonObject
import java.time.Duration
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.deals.activity.OnBoardActivity
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.utils.AppSettings

/**
 * The deals screens for a signed-in user: [TileDriver] plus what the deals login leaves in the app
 * (the deals token, the deals API key), and the deals server's record of the user.
 */
class DealsDriver(val userId: String = "b6010500001") {
    val d = TileDriver().signIn(userId)
    val server get() = d.server

    /** As OnBoardActivity's login leaves it: a deals token for the user. */
    fun dealLogin(): DealsDriver {
        val token = UUID.randomUUID().toString()
        server.state.obj("dealTokens").addProperty(token, userId)
        server.state.obj("dealDevices").addProperty(AppSettings.getInstance().getDeviceId(RuntimeEnvironment.getApplication()), userId)
        AppSettings.getInstance().token = token
        AppSettings.getInstance().dealAuthorization = "deals-api-key"
        AppSettings.getInstance().points = points()
        return this
    }

    /** The deals server's record of the user (dealUsers), made if missing. */
    fun record(): JsonObject = server.state.obj("dealUsers").getAsJsonObject(userId)
        ?: JsonObject().apply { add("checkins", com.google.gson.JsonArray()) }.also { server.state.obj("dealUsers").add(userId, it) }

    fun points(): Int = server.state.obj("dealPoints").get(userId).asInt

    /**
     * The phone the app runs on: up for a minute (the debounced taps drop any tap within 500 ms
     * of the clock's start), the phone-state permission granted, and a device id, which
     * OnBoardActivity reads in onCreate from its own TelephonyManager.
     */
    fun phone(): DealsDriver {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPreCreated(activity: Activity, state: Bundle?) {
                shadowOf(activity.getSystemService(TelephonyManager::class.java)).setDeviceId("356938035643809")
            }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        return this
    }

    /**
     * Starts the app from its launcher and taps the home screen's "Privileges" tile: the deals
     * onboarding opens and logs the user in to the deals.
     */
    fun fromHome(): DealsDriver {
        phone()
        d.fromHome("Privileges")
        return this
    }

    /**
     * From the app's start to the deals landing, for a user who has accepted the deals terms:
     * the Privileges tile, then "skip" on the onboarding (shown to a user not linked to SCB Easy).
     */
    fun toLanding(): DealsDriver {
        if (!record().has("termsAccepted")) record().addProperty("termsAccepted", true)
        fromHome()
        if (d.runner.current is OnBoardActivity) {
            d.runner.current.findViewById<View>(R.id.btnSkipRegist).performClick()
            d.runner.settle()
        }
        d.waitFor("Rewards")
        return this
    }
}
