/*
 * Holds a redeem answer and flattens it into a Parcel so it can pass between Android components.
 * writeToParcel writes the three strings and then the two nested Parcelables. The Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same order.
 * resultCode falls back to an empty string if the parcel holds null.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * Answer of the redeem calls; it travels to DealRedeemActivity as an extra.
 */
@SuppressLint("ParcelCreator")
data class RedeemResponseModel(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: RedeemDataResponseModel? = null
) : Parcelable {
    /**
     * Android finds this creator by the name CREATOR, which is why the companion is named so.
     */
    companion object CREATOR : Parcelable.Creator<RedeemResponseModel> {
        override fun createFromParcel(parcel: Parcel): RedeemResponseModel {
            return RedeemResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<RedeemResponseModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable<MessageModelResponse>(MessageModelResponse::class.java.classLoader),
        parcel.readParcelable<RedeemDataResponseModel>(RedeemDataResponseModel::class.java.classLoader)
    )

    /**
     * Any change to the order or types here must be matched in the Parcel constructor. Otherwise
     * every later field is read from the wrong place.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resultCode)
        parcel.writeString(resultDescription)
        parcel.writeString(developerMessage)
        parcel.writeParcelable(message, flags)
        parcel.writeParcelable(data, flags)
    }

    /**
     * 0 means the contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
