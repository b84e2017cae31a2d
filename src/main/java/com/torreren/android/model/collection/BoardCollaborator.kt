/*
 * Holds one board collaborator that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable. The parcel constructor reads the four strings in the same order that
 * writeToParcel writes them, so a new field must go in at the same position in both.
 */
package com.torreren.android.model.collection

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BoardCollaborator(
    @SerializedName("name")
    @Expose
    var name:String?,

    @SerializedName("user_name")
    @Expose
    var userName: String?,

    @SerializedName("user_id")
    @Expose
    var userId: String?,

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String?
) : Parcelable {
    /**
     * Rebuilds an instance from what writeToParcel wrote. A string written as null reads back as
     * null, which matches the nullable properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(userName)
        parcel.writeString(userId)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BoardCollaborator> {
            override fun createFromParcel(parcel: Parcel): BoardCollaborator {
                return BoardCollaborator(parcel)
            }

            override fun newArray(size: Int): Array<BoardCollaborator?> {

                return arrayOfNulls(size)
            }

        }
    }

}
