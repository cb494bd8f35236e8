// Stand-in for Realm Java's io.realm.internal.OsObjectSchemaInfo: the stored fields of one class.
package io.realm.internal

import io.realm.RealmFieldType

class OsObjectSchemaInfo private constructor(val className: String, private val columns: List<String>) {

    /** Index of the named column; IllegalArgumentException if the class has no such field. */
    fun columnIndex(columnName: String): Long {
        val index = columns.indexOf(columnName)
        require(index >= 0) { "Field '$columnName' does not exist in '$className'." }
        return index.toLong()
    }

    class Builder(private val className: String, capacity: Int) {
        private val columns = ArrayList<String>(capacity)

        fun addPersistedProperty(name: String, type: RealmFieldType, isPrimaryKey: Boolean, isIndexed: Boolean, isRequired: Boolean): Builder {
            columns.add(name)
            return this
        }

        fun build(): OsObjectSchemaInfo = OsObjectSchemaInfo(className, columns)
    }
}
