/*
 * Sets up process-wide state on start and releases part of it on termination. MultiDex is
 * installed first, then onCreate sets Realm's default configuration, stores this Application in
 * ApplicationContextor and turns AppSettings on.
 */
package th.ac.pelnevex.mobile.application

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import io.realm.Realm
import io.realm.RealmConfiguration
import th.ac.pelnevex.mobile.realm.AppRealmMigration
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class UniversityApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        Realm.init(this)
        val config = RealmConfiguration.Builder()
            .name("UniversityRealm.realm")
            .deleteRealmIfMigrationNeeded()
            .migration(AppRealmMigration())
            .build()
        Realm.setDefaultConfiguration(config)

        ApplicationContextor.getInstance().context = this

        AppSettings.getInstance().enabled = true
    }

    override fun onTerminate() {
        super.onTerminate()

        val settings = AppSettings.getInstance()
        // A failed unregister is only logged, so the Realm close below still runs.
        try {
            settings.receiver.unRegister()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        UniversityRealmUtils.getInstance().realm!!.close()
    }
}
