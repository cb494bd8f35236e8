/*
 * Holds one redemption result, read by Gson and carried between screens as a Parcel. writeToParcel
 * writes eight strings, two flags, two more strings, the amount and the canRedeem flag, in that
 * order. The secondary constructor reads them back in the same order. Every field is nullable, so
 * the flags and the amount go through writeValue and keep null instead of becoming false or 0.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A redemption: the code to show (as text, QR or barcode when isCode), its expiry (epoch
 * milliseconds as text) and, when isEasy, the SCB Easy payment code and amount.
 */
@SuppressLint("ParcelCreator")
data class RedeemDataResponseModel(
    val dealTitleEn: String? = null,
    val dealTitleTh: String? = null,
    val merchantNameEn: String? = null,
    val merchantNameTh: String? = null,
    val dealTypeNameEn: String? = null,
    val dealCategoryNameEn: String? = null,
    val redeemCode: String? = null,
    val expireDtm: String? = null,
    val isCode: Boolean? = null,
    val isEasy: Boolean? = null,
    val easyCode: String? = null,
    val scbEasyDesc: String? = null,
    val amount: Double? = null,
    @SerializedName("canRedeem") val isCanRedeem: Boolean? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<RedeemDataResponseModel> {
        override fun createFromParcel(parcel: Parcel): RedeemDataResponseModel {
            return RedeemDataResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<RedeemDataResponseModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dealTitleEn)
        parcel.writeString(dealTitleTh)
        parcel.writeString(merchantNameEn)
        parcel.writeString(merchantNameTh)
        parcel.writeString(dealTypeNameEn)
        parcel.writeString(dealCategoryNameEn)
        parcel.writeString(redeemCode)
        parcel.writeString(expireDtm)
        // writeValue writes a Boolean with a type tag, so true, false and null all come back as
        // written. The read result is cast with as? Boolean, which gives null for any other type.
        parcel.writeValue(isCode)
        parcel.writeValue(isEasy)
        parcel.writeString(easyCode)
        parcel.writeString(scbEasyDesc)
        // The amount goes as a tagged Double; for example 150.0 comes back as 150.0, and a null
        // amount stays null.
        parcel.writeValue(amount)
        // isCanRedeem comes last both here and in the constructor. Gson fills it from the key
        // "canRedeem", while the other fields match their JSON keys by name.
        parcel.writeValue(isCanRedeem)
    }

    override fun describeContents(): Int {
        return 0
    }
}
