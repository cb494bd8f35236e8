// Stand-in for Realm Java's io.realm.internal.Table: the rows of one class, each a map from column
// index to value.
package io.realm.internal

class Table(val name: String) {
    private val rows = ArrayList<HashMap<Long, Any?>>()

    fun getUncheckedRow(index: Long): Row = Row(this, index)

    /** Index of the first row whose column holds [value], or [NO_MATCH]. */
    fun findFirstString(columnIndex: Long, value: String?): Long =
            rows.indexOfFirst { it[columnIndex] == value }.toLong()

    fun setString(columnIndex: Long, rowIndex: Long, value: String?, isDefault: Boolean) {
        rows[rowIndex.toInt()][columnIndex] = value
    }

    fun setBoolean(columnIndex: Long, rowIndex: Long, value: Boolean, isDefault: Boolean) {
        rows[rowIndex.toInt()][columnIndex] = value
    }

    internal fun get(columnIndex: Long, rowIndex: Long): Any? = rows[rowIndex.toInt()][columnIndex]

    companion object {
        const val NO_MATCH = -1L
    }
}
