// Stand-in for Realm Java's io.realm.DynamicRealm: the string-keyed Realm a migration receives.
package io.realm

class DynamicRealm internal constructor(private val realm: Realm) {
    val schema: RealmSchema get() = realm.schema
}
