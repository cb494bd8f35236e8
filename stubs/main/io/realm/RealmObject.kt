// Stand-in for Realm Java's io.realm.RealmObject, the base class of the app's Realm models. The
// in-memory Realm (see Realm) stores the model objects themselves: an object returned by a query
// or by copyToRealm is "managed", one built with its constructor is not.
package io.realm

abstract class RealmObject : RealmModel {
    /** The Realm that stores this object, or null while it is unmanaged. */
    @Transient
    internal var realm: Realm? = null

    @Transient
    internal var deleted = false

    /** An unmanaged object is always valid; a managed one until it is deleted or its Realm closed. */
    val isValid: Boolean get() = realm.let { it == null || (!deleted && !it.isClosed) }

    companion object {
        @JvmStatic
        fun isValid(model: RealmModel?): Boolean = model !is RealmObject || model.isValid
    }
}
