/*
 * Describes one deal entry and moves it between screens as a Parcelable. writeToParcel and the
 * secondary constructor walk the eighteen fields in the same fixed order. Nullable numbers and
 * flags go through writeValue and readValue, so a null survives the trip; text goes through
 * writeString and readString. Adding, removing or reordering a field means changing both lists
 * together, or every later field is read from the wrong place.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * One deal of a deal list, search result or history page. canRedeem false comes with
 * dealErrorCode (RED002: fully redeemed); expire and close mark deals no longer available.
 */
@SuppressLint("ParcelCreator")
data class ContentModelResponse(
    val dealId: Int? = null,
    val dealTypeCode: String? = null,
    val dealTitleEn: String? = null,
    val dealTitleTh: String? = null,
    val dealDetailEn: String? = null,
    val dealDetailTh: String? = null,
    val merchantNameEn: String? = null,
    val merchantNameTh: String? = null,
    val dealImageUrl: String? = null,
    val dealPointsRequired: Int? = null,
    val dealEndDtm: String? = null,
    val expireDtm: String? = null,
    val userRedeemDealId: Int? = null,
    val dealErrorCode: String? = null,
    var favorite: Boolean? = null,
    val canRedeem: Boolean? = null,
    val expire: Boolean? = null,
    val close: Boolean? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ContentModelResponse> {
        override fun createFromParcel(parcel: Parcel): ContentModelResponse {
            return ContentModelResponse(parcel)
        }

        /**
         * newArray only allocates an array of the given size filled with nulls, for the platform
         * to fill in.
         */
        override fun newArray(size: Int): Array<ContentModelResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue stores a type tag before the number, so readValue returns null when dealId
        // was null; the as? cast in the constructor also turns any other type into null.
        parcel.writeValue(dealId)
        parcel.writeString(dealTypeCode)
        parcel.writeString(dealTitleEn)
        parcel.writeString(dealTitleTh)
        parcel.writeString(dealDetailEn)
        parcel.writeString(dealDetailTh)
        parcel.writeString(merchantNameEn)
        parcel.writeString(merchantNameTh)
        parcel.writeString(dealImageUrl)
        parcel.writeValue(dealPointsRequired)
        parcel.writeString(dealEndDtm)
        parcel.writeString(expireDtm)
        parcel.writeValue(userRedeemDealId)
        parcel.writeString(dealErrorCode)
        // favorite is the only var among the fields, so whatever favourite state was last set is
        // what gets written here. The four flags close the parcel in the order favorite,
        // canRedeem, expire, close.
        parcel.writeValue(favorite)
        parcel.writeValue(canRedeem)
        parcel.writeValue(expire)
        parcel.writeValue(close)
    }

    override fun describeContents(): Int {
        return 0
    }
}
