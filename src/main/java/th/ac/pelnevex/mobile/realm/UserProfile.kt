package th.ac.pelnevex.mobile.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The signed-in user's profile as stored in Realm, keyed by [username]: UniversityRealmUtils reads
 * the one whose username AppSettings holds as the current profile.
 *
 * Some callers read a field under another name (getStdId, getImageUrl, getFirstName, ...): those
 * functions return the same fields.
 */
open class UserProfile : RealmObject() {
    @PrimaryKey
    var username: String = ""

    var userId: String? = null
    var studentId: String? = null
    var uid: String? = null
    var prefixTh: String? = null
    var prefixEn: String? = null
    var firstNameTh: String? = null
    var lastNameTh: String? = null
    var firstNameEn: String? = null
    var lastNameEn: String? = null
    var facultyId: String? = null
    var facultyNameTh: String? = null
    var facultyNameEn: String? = null
    var gender: String? = null
    var birthday: String? = null
    var address: String? = null
    var phoneNumber: String? = null
    var picFilename: String? = null
    var degree: String? = null
    var year: String? = null
    /** The user's e-mail addresses; the first is the one the app uses. */
    var emails: RealmList<String> = RealmList()
    /** URL of the profile picture; blank when the user has none (the app then shows its default). */
    var profileImageUrl: String = ""
    /** The Shareway terms flag the user accepted ("Y"), compared by SharewayFragment. */
    var sharewayAgreement: String? = null

    /** The student id, under the name the analytics call reads. */
    val id: String?
        get() = studentId

    val studentCode: String?
        get() = studentId

    fun getStdId(): String? = studentId

    fun getEmail(): RealmList<String> = emails

    fun getImageUrl(): String = profileImageUrl

    fun getFirstName(): String? = firstNameTh

    fun getLastName(): String? = lastNameTh

    fun getFirstNameEN(): String? = firstNameEn

    fun getLastNameEN(): String? = lastNameEn
}
