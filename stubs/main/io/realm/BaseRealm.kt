// Stand-in for Realm Java's io.realm.BaseRealm: what Realm and the generated proxies share (the
// owning thread, the store path, and the context a proxy reads while it is constructed).
package io.realm

import io.realm.internal.Row

abstract class BaseRealm internal constructor(val path: String) {
    @JvmField
    val threadId: Long = Thread.currentThread().id

    var isClosed = false
        internal set

    fun checkIfValid() {
        check(!isClosed) { "This Realm instance has already been closed, making it unusable." }
    }

    open fun close() {
        isClosed = true
    }

    /** Handed from copyOrUpdate to a proxy's constructor through [objectContext]. */
    class RealmObjectContext {
        var realm: BaseRealm? = null
            private set
        var row: Row? = null
            private set
        var columnInfo: ColumnInfo? = null
            private set
        var acceptDefaultValue = false
            private set
        var excludeFields: List<String> = emptyList()
            private set

        fun set(realm: BaseRealm, row: Row, columnInfo: ColumnInfo, acceptDefaultValue: Boolean, excludeFields: List<String>) {
            this.realm = realm
            this.row = row
            this.columnInfo = columnInfo
            this.acceptDefaultValue = acceptDefaultValue
            this.excludeFields = excludeFields
        }

        fun clear() {
            realm = null
            row = null
            columnInfo = null
            acceptDefaultValue = false
            excludeFields = emptyList()
        }
    }

    companion object {
        @JvmField
        val objectContext: ThreadLocal<RealmObjectContext> = ThreadLocal.withInitial { RealmObjectContext() }
    }
}
