package th.ac.pelnevex.mobile.realm

import io.realm.DynamicRealm
import io.realm.RealmMigration

/**
 * The app's Realm migration. The schema is still at its first version (UniversityApplication sets
 * no schemaVersion), so there is no step to run yet.
 */
class AppRealmMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
    }
}
