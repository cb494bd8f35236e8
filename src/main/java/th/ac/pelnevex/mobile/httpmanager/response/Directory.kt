/*
 * Holds one directory entry: names, type, campus, faculty and major texts, and lists of e-mail,
 * phone, internal phone and web contacts. It moves through a Parcel. The parcel starts with the
 * two names, then an int flag and the type, then the six place texts, and finally four typed
 * lists. The secondary constructor reads them in exactly this order. The websites list reuses the
 * Email type, so each site has a display text and a list of callable contacts.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class Directory(
    @SerializedName("nameEn") var nameEn: String = "",
    @SerializedName("nameTh") var nameTh: String = "",
    @SerializedName("directoryType") var directoryType: DirectoryType = DirectoryType(),
    @SerializedName("campusNameEn") var campusNameEn: String? = "",
    @SerializedName("campusNameTh") var campusNameTh: String? = "",
    @SerializedName("facultyNameEn") var facultyNameEn: String? = "",
    @SerializedName("facultyNameTh") var facultyNameTh: String? = "",
    @SerializedName("majorNameEn") var majorNameEn: String? = "",
    @SerializedName("majorNameTh") var majorNameTh: String? = "",
    @SerializedName("emails") var emails: ArrayList<Email> = ArrayList(),
    @SerializedName("phoneNumbers") var phoneNumbers: ArrayList<PhoneNumber> = ArrayList(),
    @SerializedName("internalPhoneNumbers") var internalPhoneNumbers: ArrayList<PhoneNumber> = ArrayList(),
    @SerializedName("websites") var websites: ArrayList<Email> = ArrayList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Directory> {
        override fun createFromParcel(parcel: Parcel): Directory {
            return Directory(parcel)
        }

        override fun newArray(size: Int): Array<Directory?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        if (parcel.readInt() != 0) DirectoryType.CREATOR.createFromParcel(parcel) else DirectoryType(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(Email.CREATOR) ?: ArrayList(),
        parcel.createTypedArrayList(PhoneNumber.CREATOR) ?: ArrayList(),
        parcel.createTypedArrayList(PhoneNumber.CREATOR) ?: ArrayList(),
        parcel.createTypedArrayList(Email.CREATOR) ?: ArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nameEn)
        parcel.writeString(nameTh)
        // The flag before the type tells the reader whether a type was written. A value of 1 means
        // DirectoryType.CREATOR reads the type that follows. A value of 0 makes the constructor
        // use a fresh DirectoryType() instead.
        if (directoryType != null) {
            parcel.writeInt(1)
            directoryType!!.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(campusNameEn)
        parcel.writeString(campusNameTh)
        parcel.writeString(facultyNameEn)
        parcel.writeString(facultyNameTh)
        parcel.writeString(majorNameEn)
        parcel.writeString(majorNameTh)
        // Each list is written with writeTypedList and read back with createTypedArrayList using
        // the matching CREATOR: emails and websites pair with Email.CREATOR, and the two phone
        // lists with PhoneNumber.CREATOR. A null list read back becomes an empty one.
        parcel.writeTypedList(emails)
        parcel.writeTypedList(phoneNumbers)
        parcel.writeTypedList(internalPhoneNumbers)
        parcel.writeTypedList(websites)
    }

    override fun describeContents(): Int {
        return 0
    }
}
