/*
 * Carries a box's x, y, width and height as nullable strings from JSON. It can be passed both as a
 * Parcelable and through Java serialization.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BoundingBox(
    @Expose @SerializedName("x") val posX: String?,
    @Expose @SerializedName("y") val posY: String?,
    @Expose @SerializedName("w") val width: String?,
    @Expose @SerializedName("h") val height: String?
) : Parcelable, Serializable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Writes the four strings in constructor order, and the Parcel constructor reads them back in
     * that same order. writeString accepts null, so no presence flags are needed.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(posX)
        parcel.writeString(posY)
        parcel.writeString(width)
        parcel.writeString(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BoundingBox> {
            override fun createFromParcel(parcel: Parcel): BoundingBox {
                return BoundingBox(parcel)
            }

            override fun newArray(size: Int): Array<BoundingBox?> {
                return arrayOfNulls(size)
            }
        }
    }
}
