/*
 * Reports an upload's success flag, progress value and resulting image URL, parcelled as an
 * int-encoded boolean, an int and a string.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadStatus(@Expose @SerializedName("success") val success: Boolean, @Expose @SerializedName("progress") val progress: Int,
                        @Expose @SerializedName("imgUrl") val imgUrl: String) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeInt(progress)
        parcel.writeString(imgUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadStatus> {
        override fun createFromParcel(parcel: Parcel): UploadStatus {
            // Arguments are read left to right in the writer's order; a null string read back
            // becomes an empty imgUrl to satisfy the non-null property.
            return UploadStatus(parcel.readInt() != 0, parcel.readInt(), parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<UploadStatus?> {
            return arrayOfNulls(size)
        }
    }
}
