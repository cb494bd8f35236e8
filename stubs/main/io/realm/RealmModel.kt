// Stand-in for Realm Java's io.realm.RealmModel: the marker of classes Realm can store.
package io.realm

interface RealmModel
