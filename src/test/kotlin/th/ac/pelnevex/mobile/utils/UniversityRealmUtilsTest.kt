/*
 * Exercises UniversityRealmUtils against a live Realm under a plain Application. Device e-mail
 * contacts come from a local content provider registered under the contacts authority. setUp
 * empties the provider's rows, the Realm and the current profile name, so each test sees only what
 * it adds itself. The tests cover importing and re-importing contacts, turning matched invitees
 * into members, finding the current profile through AppSettings, its photo, the recent places list
 * and the delete-all transaction.
 */
package th.ac.pelnevex.mobile.utils

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import io.realm.Realm
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.httpmanager.response.inviteeEmail
import th.ac.pelnevex.mobile.realm.RealmPlace
import th.ac.pelnevex.mobile.realm.UserProfile

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UniversityRealmUtilsTest {

    /** The device's e-mail rows, as ContactsContract.CommonDataKinds.Email.CONTENT_URI serves them. */
    class EmailRowsProvider : ContentProvider() {
        override fun onCreate() = true

        /**
         * Builds a cursor with exactly the requested columns, filling each from the row's map; a
         * column the map lacks comes back null. Callers must name their columns, since the
         * projection is unwrapped with !!.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
            val cursor = MatrixCursor(projection)
            for (row in rows) cursor.addRow(projection!!.map { row[it] })
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

        companion object {
            /**
             * Lives in the companion object, so the provider instance Robolectric creates and the
             * test share one list. The list outlives each test, which is why setUp clears it.
             */
            val rows = ArrayList<Map<String, String?>>()

            fun add(id: String, name: String, email: String, photo: String? = null) {
                // _ID and CONTACT_ID both carry id, PHOTO_ID is always null, and PHOTO_URI stays
                // null unless photo is given.
                rows.add(mapOf(
                        ContactsContract.CommonDataKinds.Email._ID to id,
                        ContactsContract.Contacts.DISPLAY_NAME to name,
                        ContactsContract.Contacts.PHOTO_ID to null,
                        ContactsContract.CommonDataKinds.Email.DATA to email,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID to id,
                        ContactsContract.CommonDataKinds.Email.PHOTO_URI to photo))
            }
        }
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var utils: UniversityRealmUtils

    @Before
    fun setUp() {
        Realm.init(app)
        ApplicationContextor.getInstance().context = app
        // Email.CONTENT_URI sits under ContactsContract.AUTHORITY, so queries on it reach
        // EmailRowsProvider.
        Robolectric.setupContentProvider(EmailRowsProvider::class.java, ContactsContract.AUTHORITY)
        EmailRowsProvider.rows.clear()
        utils = UniversityRealmUtils.getInstance()
        // The !! expects getInstance to hold an open Realm after Realm.init above; deleteAll
        // clears whatever earlier tests stored.
        utils.realm!!.executeTransaction { it.deleteAll() }
        AppSettings.getInstance().profile = null
    }

    /**
     * Stores a profile with a fixed studentId and an image URL built from username, then names it
     * the current profile through AppSettings.profile.
     */
    private fun signIn(username: String, vararg emails: String): UserProfile {
        val profile = UserProfile()
        profile.username = username
        profile.studentId = "6210500000"
        profile.emails = RealmList(*emails)
        profile.profileImageUrl = "https://img.example/$username.png"
        utils.realm!!.executeTransaction { it.copyToRealmOrUpdate(profile) }
        AppSettings.getInstance().profile = username
        return profile
    }

    @Test
    fun importedDeviceContactsAreReadBackFromRealm() {
        EmailRowsProvider.add("1", "Ann Lee", "ann@mail.com", "content://photo/1")
        EmailRowsProvider.add("2", "Bo Chan", "bo@mail.com")

        utils.importDeviceContacts(app)

        val contacts = utils.universityContacts
        assertEquals(listOf("1", "2"), contacts.map { it.contactID })
        assertEquals("Ann Lee", contacts[0].name)
        assertEquals("ann@mail.com", contacts[0].email)
        assertEquals("content://photo/1", contacts[0].photoUri)
        // Bo Chan was added without a photo and reads back as an empty string, not null.
        assertEquals("", contacts[1].photoUri)
    }

    @Test
    fun reimportKeepsStoredContactsOnceAndAddsNewOnes() {
        EmailRowsProvider.add("1", "Ann Lee", "ann@mail.com")
        EmailRowsProvider.add("2", "Bo Chan", "bo@mail.com")
        utils.importDeviceContacts(app)

        EmailRowsProvider.rows.removeAt(1)
        EmailRowsProvider.add("3", "Cy Tan", "cy@mail.com")
        utils.importDeviceContacts(app)

        // Trace: the first import stores 1 and 2, and the second sees 1 and 3. Contact 2 stays
        // even though the device dropped it, 1 is not stored twice, and 3 is placed between 1 and
        // 2.
        assertEquals(listOf("1", "3", "2"), utils.universityContacts.map { it.contactID })
    }

    @Test
    fun savedInviteesBecomeMembersAndLeaveTheContactList() {
        EmailRowsProvider.add("1", "Ann Lee", "ann@mail.com")
        EmailRowsProvider.add("2", "Bo Chan", "bo@mail.com")
        utils.importDeviceContacts(app)

        val member = inviteeEmail.Member(email = "BO@mail.com", userId = "u2", firstNameEn = "Bo", lastNameEn = "Chan")
        // The member's e-mail differs from the stored one only in letter case, yet it still
        // matches contact 2. 20000 is the code isUniversityId answers false for.
        utils.saveInvitee(inviteeEmail(resultCode = 20000, data = arrayListOf(member)))

        assertEquals(listOf("1"), utils.universityContacts.map { it.contactID })
        val bo = utils.realm!!.where(th.ac.pelnevex.mobile.realm.KUContactRealmModel::class.java)
                .equalTo("contactID", "2").findFirst()!!
        assertTrue(bo.isKuMember)
        assertEquals("u2", bo.userId)
        assertEquals("Bo", bo.firstNameEn)
    }

    @Test
    fun currentProfileIsTheOneAppSettingsNames() {
        signIn("other", "other@ku.th")
        signIn("ann", "ann@ku.th", "ann@mail.com")

        // Two profiles are stored, and the one named by AppSettings.profile is returned. Its first
        // e-mail of two becomes the profile e-mail.
        assertEquals("ann", utils.getUserProfile()?.username)
        assertEquals("ann@ku.th", utils.getProfileEmail())
        assertEquals("https://img.example/ann.png", utils.profilePhotoUri)
        assertTrue(utils.isProfileSaved())

        // With no profile name set, both lookups give null and the photo URI falls back to an
        // empty string.
        AppSettings.getInstance().profile = null
        assertNull(utils.getUserProfile())
        assertNull(utils.getProfileEmail())
        assertEquals("", utils.profilePhotoUri)
    }

    @Test
    fun profilePictureIsResetAndClearedOnTheCurrentProfileOnly() {
        signIn("other")
        signIn("ann")

        // resetProfile writes the given URI onto the current profile. refreshProfiles then clears
        // it back to an empty string, while the other profile keeps its URL.
        utils.resetProfile(Uri.parse("android.resource://app/drawable/default"))
        assertEquals("android.resource://app/drawable/default", utils.profilePhotoUri)

        utils.refreshProfiles()
        assertEquals("", utils.profilePhotoUri)
        val other = utils.realm!!.where(UserProfile::class.java).equalTo("username", "other").findFirst()!!
        assertEquals("https://img.example/other.png", other.profileImageUrl)
    }

    @Test
    fun recentPlacesAreNewestFirstWithoutDuplicates() {
        utils.addUniversity(RealmPlace("a", "Library", "Campus", 13.8, 100.5))
        // Each sleep puts the next add on a later clock millisecond. Re-adding "a" moves Library
        // to the front once instead of listing it twice.
        Thread.sleep(2)
        utils.addUniversity(RealmPlace("b", "Gym", "Campus", 13.9, 100.6))
        Thread.sleep(2)
        utils.addUniversity(RealmPlace("a", "Library", "Campus", 13.8, 100.5))

        assertEquals(listOf("Library", "Gym"), utils.allUniversities.map { it.title })
    }

    @Test
    fun deleteAllTransactionWipesEverything() {
        signIn("ann")
        EmailRowsProvider.add("1", "Ann Lee", "ann@mail.com")
        utils.importDeviceContacts(app)

        // DeleteAllTransaction is passed to executeTransaction as a ready-made transaction;
        // afterwards neither the profile nor any contact remains.
        utils.realm!!.executeTransaction(UniversityRealmUtils.DeleteAllTransaction)

        assertNull(utils.getUserProfile())
        assertTrue(utils.universityContacts.isEmpty())
    }
}
