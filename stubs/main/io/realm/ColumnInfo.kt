// Stand-in for Realm Java's ColumnInfo (imported as io.realm.ColumnInfo by the generated proxy):
// the column index of each field of one model class.
package io.realm

import io.realm.internal.OsObjectSchemaInfo

abstract class ColumnInfo(mapSize: Int) {
    /** Looks the column up by name in the schema and returns its index. */
    protected fun addColumnDetails(columnName: String, objectSchemaInfo: OsObjectSchemaInfo): Long =
            objectSchemaInfo.columnIndex(columnName)

    protected abstract fun copy(src: ColumnInfo, dst: ColumnInfo)
}
