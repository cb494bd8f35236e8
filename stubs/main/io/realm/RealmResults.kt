// Stand-in for Realm Java's io.realm.RealmResults: the objects a RealmQuery found, in its order.
// Unlike Realm's live results this is a snapshot taken when the query ran.
package io.realm

class RealmResults<E : RealmModel> internal constructor(
        private val realm: Realm,
        private val objects: List<E>
) : AbstractList<E>() {

    override val size: Int get() = objects.size

    override fun get(index: Int): E = objects[index]

    /** Deletes every object of these results from the Realm; needs a write transaction. */
    fun deleteAllFromRealm(): Boolean {
        realm.deleteObjects(objects)
        return objects.isNotEmpty()
    }
}
