/*
 * Holds one point-condition record that Gson fills from the annotated JSON keys, and lets it
 * travel through an Android Parcel. writeToParcel and CREATOR.createFromParcel share a fixed field
 * order: four strings, a flagged integer, then two strings. Any added or reordered field must
 * change in both places together.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
class TACSubResponseModel(
    @SerializedName("createDtm")
    var createDtm: String?,

    @SerializedName("createBy")
    var createBy: String?,

    @SerializedName("updateDtm")
    var updateDtm: String?,

    @SerializedName("updateBy")
    var updateBy: String?,

    @SerializedName("pointConditionId")
    var pointConditionId: Int?,

    @SerializedName("sourceApp")
    var sourceApp: String?,

    @SerializedName("pointConditionUrl")
    var pointConditionUrl: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TACSubResponseModel> {
        override fun createFromParcel(parcel: Parcel): TACSubResponseModel {
            return TACSubResponseModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                },
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TACSubResponseModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createDtm)
        parcel.writeString(createBy)
        parcel.writeString(updateDtm)
        parcel.writeString(updateBy)
        // The inner let writes the presence flag 1 before yielding the id, so id 7 becomes 1 then
        // 7, while a null id skips let and writes only 0.
        parcel.writeInt(pointConditionId?.let {
            parcel.writeInt(1)
            it
        } ?: 0)
        parcel.writeString(sourceApp)
        parcel.writeString(pointConditionUrl)
    }

}
