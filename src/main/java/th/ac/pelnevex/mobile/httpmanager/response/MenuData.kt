/*
 * Holds one home-menu tile as Gson reads it and as it is parcelled between screens. The flag
 * fields stay strings rather than booleans, so code compares them as text. writeToParcel writes
 * all nineteen fields in declaration order, and the secondary constructor reads them back in that
 * same order. Null strings come back as empty strings, and a null image list comes back as an
 * empty list.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One tile of the main menu. The flags (isDisplay, isComingSoon, isLock, isRequireAuth) are "Y" or "N".
 * viewType is the home grid's cell: 1 a tile (as every tile from the server), 2 the "add tile" cell.
 */
@SuppressLint("ParcelCreator")
data class MenuData(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("nameEn") var nameEn: String = "",
    @SerializedName("nameTh") var nameTh: String = "",
    @SerializedName("order") var order: Int = 0,
    @SerializedName("isDisplay") var isDisplay: String = "",
    @SerializedName("isComingSoon") var isComingSoon: String = "",
    @SerializedName("isLock") var isLock: String = "",
    @SerializedName("isRequireAuth") var isRequireAuth: String = "",
    @SerializedName("androidImages") var androidImages: ArrayList<AndroidImage> = ArrayList(),
    @SerializedName("externalUrl") var externalUrl: String = "",
    @SerializedName("paramType") var paramType: String = "",
    @SerializedName("urlAndroid") var urlAndroid: String = "",
    @SerializedName("storeUrlAndroid") var storeUrlAndroid: String = "",
    @SerializedName("packageNameAndroid") var packageNameAndroid: String = "",
    @SerializedName("menuType") var menuType: String = "",
    @SerializedName("clientId") var clientId: String = "",
    @SerializedName("clientSecret") var clientSecret: String = "",
    @SerializedName("ssoUrl") var ssoUrl: String = "",
    @SerializedName("viewType") var viewType: Int = 1
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MenuData> {
        override fun createFromParcel(parcel: Parcel): MenuData {
            return MenuData(parcel)
        }

        /**
         * Parcel calls this when reading an array of MenuData; the array starts with size null
         * slots that are then filled.
         */
        override fun newArray(size: Int): Array<MenuData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createTypedArrayList(AndroidImage.CREATOR) ?: ArrayList(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt()
    )

    /**
     * Every write here is matched by a read at the same position in the constructor. Adding a
     * field means adding both at the same place, or every later field is read from the wrong
     * bytes. For example, reading order before nameTh would take the name's bytes as an int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(nameEn)
        parcel.writeString(nameTh)
        parcel.writeInt(order)
        parcel.writeString(isDisplay)
        parcel.writeString(isComingSoon)
        parcel.writeString(isLock)
        parcel.writeString(isRequireAuth)
        // The images go as a typed list, so the constructor reads them with AndroidImage.CREATOR;
        // an empty list comes back empty.
        parcel.writeTypedList(androidImages)
        parcel.writeString(externalUrl)
        parcel.writeString(paramType)
        parcel.writeString(urlAndroid)
        parcel.writeString(storeUrlAndroid)
        parcel.writeString(packageNameAndroid)
        parcel.writeString(menuType)
        parcel.writeString(clientId)
        parcel.writeString(clientSecret)
        parcel.writeString(ssoUrl)
        // viewType is parcelled too, so a cell set to 2 keeps that type after being passed on.
        parcel.writeInt(viewType)
    }

    override fun describeContents(): Int {
        return 0
    }
}
