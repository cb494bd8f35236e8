/*
 * Holds a profile-creation response (result code, two descriptions, a message and a data block)
 * that Gson fills by the SerializedName keys and that can travel through Android Parcels. Writing
 * and reading must keep one fixed order: three strings, then a presence flag and body for message,
 * then the same for data.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import th.ac.pelnevex.mobile.httpmanager.response.InitDataResponseSubModel
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse

@SuppressLint("ParcelCreator")
class CreateCustomerProfileResponseModel (
        @SerializedName("resultCode")
        val resultCode: String?,

        @SerializedName("resultDescription")
        private val resultDescription: String?,

        @SerializedName("developerMessage")
        private val developerMessage: String?,

        @SerializedName("message")
        val message: MessageModelResponse?,

        @SerializedName("data")
        var data: InitDataResponseSubModel?

): Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Each nullable nested object is preceded by an Int flag, 1 when present and 0 when null, so
     * the reader knows whether a body follows. For example, a null message writes only 0 before
     * data's flag. A null dest writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(resultCode)
        dest?.writeString(resultDescription)
        dest?.writeString(developerMessage)
        dest?.let {
            if (message != null) {
                it.writeInt(1)
                message.writeToParcel(it, 0)
            } else {
                it.writeInt(0)
            }
        }

        dest?.let {
            if (data != null) {
                it.writeInt(1)
                data!!.writeToParcel(it, 0)
            } else {
                it.writeInt(0)
            }
        }
    }

    class CustomerProfileCreator : Parcelable.Creator<CreateCustomerProfileResponseModel> {
        override fun createFromParcel(parcel: Parcel): CreateCustomerProfileResponseModel {
            // Reads in exactly the order writeToParcel writes. Any flag other than 0 makes the
            // nested type's CREATOR read the following body.
            return CreateCustomerProfileResponseModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) MessageModelResponse.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) InitDataResponseSubModel.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<CreateCustomerProfileResponseModel?> = arrayOfNulls(size)
    }

   companion object {

        @JvmField
       val CREATOR = CustomerProfileCreator()
    }
}
