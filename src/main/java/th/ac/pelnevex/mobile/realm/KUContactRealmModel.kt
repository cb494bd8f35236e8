package th.ac.pelnevex.mobile.realm

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * A contact to invite: a device contact stored in Realm (through [University]), marked as a
 * university member once the backend knows its e-mail, or a friend from the backend's lists.
 *
 * The stored fields are the columns of io.realm.KUContactRealmModelRealmProxy, in its order; the
 * constructor takes them in that order. The callers also read most of them under shorter names
 * (name, email, userId, ...): those are the same fields, not copies. The @Ignore fields are set by
 * the screens only and are not stored.
 */
open class KUContactRealmModel(
        @PrimaryKey var contactID: String = "",
        var contactName: String = "",
        var contactEmail: String = "",
        /** The device's e-mail or phone text, shown when the contact is not a university member. */
        var contactPhone: String = "",
        /** Photo URI of the device contact. */
        var contactPhoto: String = "",
        var isKUContact: Boolean = false,
        var kuFirstNameTh: String = "",
        var kuFirstNameEn: String = "",
        var kuLastNameTh: String = "",
        var kuLastNameEn: String = "",
        var kuProfileImageUrl: String = "",
        var kuUserId: String = "",
        var kuStudentCode: String = ""
) : RealmObject(), Parcelable {

    /** True for a contact from the backend's friend lists. */
    @Ignore
    var isFriend: Boolean = false

    /** The list the contact was added to (SearchFriendAdapter.addContact). */
    @Ignore
    var type: String = ""

    @Ignore
    var faculty: String = ""

    @Ignore
    var isFavorite: Boolean = false

    @Ignore
    var department: String = ""

    /** The device contact's id; a friend from the backend's lists, who has none, goes by user id. */
    var contactId: String
        get() = contactID.ifEmpty { kuUserId }
        set(value) { contactID = value }

    var name: String
        get() = contactName
        set(value) { contactName = value }

    var email: String
        get() = contactEmail
        set(value) { contactEmail = value }

    var phone: String
        get() = contactPhone
        set(value) { contactPhone = value }

    val emailOrPhone: String
        get() = contactPhone

    var imageUrl: String
        get() = contactPhoto
        set(value) { contactPhoto = value }

    val photoUri: String
        get() = contactPhoto

    /** A university member: a device contact the backend knows, or a friend from its lists. */
    var isKuMember: Boolean
        get() = isKUContact || isFriend
        set(value) { isKUContact = value }

    var firstNameTh: String
        get() = kuFirstNameTh
        set(value) { kuFirstNameTh = value }

    var firstName: String
        get() = kuFirstNameTh
        set(value) { kuFirstNameTh = value }

    var firstNameEn: String
        get() = kuFirstNameEn
        set(value) { kuFirstNameEn = value }

    var lastNameTh: String
        get() = kuLastNameTh
        set(value) { kuLastNameTh = value }

    var lastName: String
        get() = kuLastNameTh
        set(value) { kuLastNameTh = value }

    var lastNameEn: String
        get() = kuLastNameEn
        set(value) { kuLastNameEn = value }

    var profileImageUrl: String
        get() = kuProfileImageUrl
        set(value) { kuProfileImageUrl = value }

    /** Image path of a university member, turned into a URL by AppSettings.getImageUrl. */
    val avatarPath: String
        get() = kuProfileImageUrl

    var userId: String
        get() = kuUserId
        set(value) { kuUserId = value }

    var studentCode: String
        get() = kuStudentCode
        set(value) { kuStudentCode = value }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contactID)
        parcel.writeString(contactName)
        parcel.writeString(contactEmail)
        parcel.writeString(contactPhone)
        parcel.writeString(contactPhoto)
        parcel.writeByte(if (isKUContact) 1 else 0)
        parcel.writeString(kuFirstNameTh)
        parcel.writeString(kuFirstNameEn)
        parcel.writeString(kuLastNameTh)
        parcel.writeString(kuLastNameEn)
        parcel.writeString(kuProfileImageUrl)
        parcel.writeString(kuUserId)
        parcel.writeString(kuStudentCode)
        parcel.writeByte(if (isFriend) 1 else 0)
        parcel.writeString(type)
        parcel.writeString(faculty)
        parcel.writeByte(if (isFavorite) 1 else 0)
        parcel.writeString(department)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<KUContactRealmModel> {
        override fun createFromParcel(parcel: Parcel): KUContactRealmModel {
            val contact = KUContactRealmModel(
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readByte() != 0.toByte(),
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "")
            contact.isFriend = parcel.readByte() != 0.toByte()
            contact.type = parcel.readString() ?: ""
            contact.faculty = parcel.readString() ?: ""
            contact.isFavorite = parcel.readByte() != 0.toByte()
            contact.department = parcel.readString() ?: ""
            return contact
        }

        override fun newArray(size: Int): Array<KUContactRealmModel?> = arrayOfNulls(size)
    }
}
