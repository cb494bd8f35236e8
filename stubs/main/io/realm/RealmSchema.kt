// Stand-in for Realm Java's io.realm.RealmSchema.
package io.realm

class RealmSchema internal constructor() {
    /**
     * Column indices exist for generated proxies (io.realm.*RealmProxy), which the in-memory store
     * does not use: it keeps the model objects themselves.
     */
    fun getColumnInfo(clazz: Class<out RealmModel>): ColumnInfo =
            throw UnsupportedOperationException("The in-memory Realm keeps no columns for ${clazz.simpleName}")
}
