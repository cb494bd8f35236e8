// Stand-in for Realm Java's io.realm.internal.Row: one row of a Table.
package io.realm.internal

class Row(val table: Table, val index: Long) {

    fun getString(columnIndex: Long): String? = table.get(columnIndex, index) as String?

    fun getBoolean(columnIndex: Long): Boolean = table.get(columnIndex, index) as Boolean? ?: false

    fun setString(columnIndex: Long, value: String?) = table.setString(columnIndex, index, value, false)

    fun setBoolean(columnIndex: Long, value: Boolean) = table.setBoolean(columnIndex, index, value, false)
}
