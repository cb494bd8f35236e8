// Stand-in for Realm Java's io.realm.RealmQuery: filters and sorts the stored objects of one class
// by field name, as Realm does.
package io.realm

class RealmQuery<E : RealmModel> internal constructor(
        private val realm: Realm,
        private val clazz: Class<E>
) {
    private val conditions = ArrayList<(E) -> Boolean>()
    private var sortField: String? = null
    private var sortOrder = Sort.ASCENDING

    /**
     * Matches by equals on a field of the class itself: unlike Realm, a non-String field never
     * matches instead of throwing, and dotted link paths are rejected.
     */
    fun equalTo(fieldName: String, value: String?): RealmQuery<E> {
        val field = Realm.field(clazz, fieldName)
        conditions.add { field.get(it) == value }
        return this
    }

    fun sort(fieldName: String, sortOrder: Sort): RealmQuery<E> {
        Realm.field(clazz, fieldName)
        sortField = fieldName
        this.sortOrder = sortOrder
        return this
    }

    fun findAll(): RealmResults<E> = RealmResults(realm, run())

    fun findFirst(): E? = run().firstOrNull()

    @Suppress("UNCHECKED_CAST")
    private fun run(): List<E> {
        val found = realm.objectsOf(clazz).filter { candidate -> conditions.all { it(candidate) } }
        val name = sortField ?: return found
        val field = Realm.field(clazz, name)
        val byField = compareBy<E> { field.get(it) as Comparable<Any>? }
        return found.sortedWith(if (sortOrder == Sort.ASCENDING) byField else byField.reversed())
    }
}
