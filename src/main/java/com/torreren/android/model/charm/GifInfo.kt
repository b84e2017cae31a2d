/*
 * Holds an optional width and height and can travel either through Java serialization, as
 * GifInfoConverter uses it, or as a Parcel. writeToParcel uses writeValue, which tags each value
 * with its type so a null survives. The Parcel constructor reads width and then height in that
 * same order.
 */
package com.torreren.android.model.charm

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GifInfo() : Serializable, Parcelable {
    @Expose
    @SerializedName("width")
    var width: Long? = null
    @Expose
    @SerializedName("height")
    var height: Long? = null

    constructor(parcel: Parcel) : this() {
        // The as? cast yields null when the stored value was null or is not a Long.
        width = parcel.readValue(Long::class.java.classLoader) as? Long
        height = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(width)
        parcel.writeValue(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    class GifInfoCreator : Parcelable.Creator<GifInfo> {
        override fun createFromParcel(parcel: Parcel): GifInfo {
            return GifInfo(parcel)
        }

        override fun newArray(size: Int): Array<GifInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: GifInfoCreator = GifInfoCreator()
    }
}
