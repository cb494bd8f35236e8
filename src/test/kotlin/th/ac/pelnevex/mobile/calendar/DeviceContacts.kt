/*
 * A ContentProvider that plays the device's contacts for the tests, answering every query from the
 * static name-to-email map in the companion. install stores the map first and then has Robolectric
 * create and register a provider under the contacts authority, so the app's later contact lookups
 * reach query. Each query builds a MatrixCursor with one row per map entry, in the map's iteration
 * order.
 */
package th.ac.pelnevex.mobile.calendar

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import org.robolectric.Robolectric

/**
 * The device's contacts app for the tests: its e-mail rows ([people] as name to e-mail), as the
 * contacts provider answers a query of ContactsContract.CommonDataKinds.Email.
 */
class DeviceContacts : ContentProvider() {

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
                       sortOrder: String?): Cursor {
        // With no projection the cursor falls back to id, display name and e-mail columns; with a
        // caller's projection, any column not handled below is filled with null.
        val columns = projection ?: arrayOf(ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA)
        val cursor = MatrixCursor(columns)
        // Selection, arguments and sort order are ignored, so every query returns all entries. Ids
        // are 1-based positions, so the second entry gets "2" as both _ID and CONTACT_ID.
        people.entries.forEachIndexed { index, (name, email) ->
            cursor.addRow(columns.map { column ->
                when (column) {
                    ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.CONTACT_ID -> "${index + 1}"
                    ContactsContract.Contacts.DISPLAY_NAME -> name
                    ContactsContract.CommonDataKinds.Email.DATA -> email
                    else -> null
                }
            }.toTypedArray())
        }
        return cursor
    }

    /**
     * The write methods change nothing: insert returns null and delete and update report 0 rows,
     * so the map only changes through install.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        /**
         * Static, so it is shared by every provider instance and keeps its value across tests
         * until install is called again.
         */
        var people: Map<String, String> = emptyMap()

        /** Puts [people] (name to e-mail) in the device's contacts. */
        fun install(people: Map<String, String>) {
            // The map is set before the provider is created, so a query made right after creation
            // already sees the new people.
            this.people = people
            Robolectric.buildContentProvider(DeviceContacts::class.java).create(ContactsContract.AUTHORITY)
        }
    }
}
