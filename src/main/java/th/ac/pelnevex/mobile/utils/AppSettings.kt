package th.ac.pelnevex.mobile.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, kept in SharedPreferences. So far only the member UniversityRealmUtils reads.
 */
class AppSettings private constructor() {
    companion object {
        private val shared: AppSettings by lazy { AppSettings() }

        @JvmStatic
        fun getInstance(): AppSettings = shared
    }

    private val preferences: SharedPreferences
        get() = ApplicationContextor.instance.context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)

    /** Username of the signed-in user's stored profile (UserProfile.username); null when signed out. */
    var profile: String?
        get() = preferences.getString("profile", null)
        set(value) = preferences.edit().putString("profile", value).apply()
}
