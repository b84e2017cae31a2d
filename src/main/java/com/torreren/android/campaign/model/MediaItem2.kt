/*
 * Describes one media item (type, duration, name, path, optional caption and image Uri) for Gson
 * and Android Parcels. The constructor's defaulted parameters are copied into mutable properties
 * in init, so the item can be edited after creation. Parcelling uses a separate MediaItemCreator
 * exposed as a @JvmField CREATOR, the field name the Parcelable mechanism looks up.
 */
package com.torreren.android.campaign.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MediaItem2(
        caption: String? = null,
        type: String = "",
        duration: Int = 0,
        name: String = "",
        path: String = "",
        imageUri: Uri? = null
) : Parcelable {
    @Expose @SerializedName("type")
    var type: String

    @Expose
    @SerializedName("duration")
    var duration: Int = 0

    @Expose
    @SerializedName("name")
    var name: String

    @Expose
    @SerializedName("path")
    var path: String

    var caption: String? = null

    @Expose
    @SerializedName("imgUri")
    var imageUri: Uri?


    init {
        this.caption = caption
        this.type = type
        this.duration = duration
        this.name = name
        this.path = path
        this.imageUri = imageUri
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.caption)
        dest.writeString(this.type)
        dest.writeInt(this.duration)
        dest.writeString(this.name)
        dest.writeString(this.path)
        // writeParcelable records the Uri's class as well as its data, which is why the reader
        // passes a class loader.
        dest.writeParcelable(this.imageUri, flags)
    }

    companion object {
        @JvmField
        val CREATOR = MediaItemCreator()
    }

    class MediaItemCreator : Parcelable.Creator<MediaItem2> {
        override fun createFromParcel(source: Parcel): MediaItem2 {
            val caption: String? = source.readString();
            val type: String = source.readString()
            val duration: Int = source.readInt()
            val name: String = source.readString()
            val path: String = source.readString()
            val imageUri: Uri? = source.readParcelable(MediaItem2::class.java.classLoader)
            return MediaItem2(caption, type, duration, name, path, imageUri)
        }

        override fun newArray(size: Int): Array<MediaItem2?> {
            return arrayOfNulls(size)
        }

    }
}
