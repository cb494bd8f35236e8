// Stand-in for Realm Java's io.realm.RealmFieldType (the types the generated proxy names).
package io.realm

enum class RealmFieldType { STRING, BOOLEAN }
