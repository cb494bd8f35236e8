// Stand-in for Realm Java's io.realm.RealmConfiguration: which store a Realm opens and how.
package io.realm

class RealmConfiguration private constructor(
        /** File name of the store; Realms opened with the same name share their objects. */
        val realmFileName: String,
        val migration: RealmMigration?,
        val shouldDeleteRealmIfMigrationNeeded: Boolean
) {
    val path: String get() = realmFileName

    class Builder {
        private var name = Realm.DEFAULT_REALM_NAME
        private var migration: RealmMigration? = null
        private var deleteRealmIfMigrationNeeded = false

        fun name(filename: String): Builder {
            require(filename.isNotEmpty()) { "A non-empty filename must be provided" }
            name = filename
            return this
        }

        fun migration(migration: RealmMigration): Builder {
            this.migration = migration
            return this
        }

        /**
         * A store whose schema no longer matches is wiped instead of migrated. The in-memory store
         * starts empty with every process, so its schema always matches.
         */
        fun deleteRealmIfMigrationNeeded(): Builder {
            deleteRealmIfMigrationNeeded = true
            return this
        }

        fun build(): RealmConfiguration = RealmConfiguration(name, migration, deleteRealmIfMigrationNeeded)
    }
}
