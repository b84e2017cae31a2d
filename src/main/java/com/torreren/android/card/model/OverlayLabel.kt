/*
 * Describes a label with a position, optional text, an optional int pos and a color, read from
 * JSON and passable as either a Parcelable or a Serializable. The position property comes from the
 * JSON key postion. In the parcel it is four strings plus a 1/0-flagged int for pos, placed
 * between text and color.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OverlayLabel(
    @Expose @SerializedName("label") val label: String,
    @Expose @SerializedName("postion") val position: String,
    @Expose @SerializedName("text") val text: String?,
    @Expose @SerializedName("pos") val pos: Int?,
    @Expose @SerializedName("color") val color: String
) : Parcelable, Serializable {
    /**
     * The flag read sits between text and color, matching the write order. A pos of 0 still writes
     * flag 1 and then 0, so it comes back as 0 rather than null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(position)
        parcel.writeString(text)
        // A nullable value is preceded by a 1/0 presence flag
        val pos = this.pos
        if (pos != null) {
            parcel.writeInt(1)
            parcel.writeInt(pos)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OverlayLabel> {
            override fun createFromParcel(parcel: Parcel): OverlayLabel {
                return OverlayLabel(parcel)
            }

            override fun newArray(size: Int): Array<OverlayLabel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
