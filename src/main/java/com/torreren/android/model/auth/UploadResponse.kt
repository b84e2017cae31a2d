/*
 * Holds the reply to an upload as four nullable strings filled by Gson; only urls is readable from
 * outside. The class is Parcelable, and writeToParcel and UploadResponseCreator must handle
 * success, awsAccessKeyId, message and urls in the same order.
 */
package com.torreren.android.model.auth

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A Json object that represents the data for the upload response
 */
class UploadResponse(
    @Expose @SerializedName("success") private val success: String?,
    @Expose @SerializedName("AWSAccessKeyId") private val awsAccessKeyId: String?,
    @Expose @SerializedName("message") private val message: String?,
    @Expose @SerializedName("urls") val urls: String?
) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nullable strings are written as they are, so null round-trips through readString without a
     * flag.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(success)
        parcel.writeString(awsAccessKeyId)
        parcel.writeString(message)
        parcel.writeString(urls)
    }

    class UploadResponseCreator : Parcelable.Creator<UploadResponse> {
        override fun createFromParcel(parcel: Parcel): UploadResponse {
            // This read order mirrors the write order in writeToParcel. Reordering either side
            // would shift values into the wrong fields.
            return UploadResponse(
                success = parcel.readString(),
                awsAccessKeyId = parcel.readString(),
                message = parcel.readString(),
                urls = parcel.readString()
            )
        }

        override fun newArray(i: Int): Array<UploadResponse?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UploadResponse> = UploadResponseCreator()
    }
}
