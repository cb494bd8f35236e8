// Stand-in for Realm Java's io.realm.DynamicRealm: the string-keyed Realm a migration receives. The
// in-memory store never migrates (its schema is always the models'), so it offers no members.
package io.realm

class DynamicRealm internal constructor()
