/*
 * MediaItem describes a media file by numeric id, together with its path, rotation, selection
 * state, thumbnail and preview Uris, and tag and label lists. Equality and hashing use mediaId
 * alone, while ordering compares filePath. The Parcelable pair writes and reads the fields in one
 * fixed order.
 */
package com.torreren.android.campaign.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class MediaItem(val mediaId: Long) : Parcelable, Comparable<MediaItem> {
    var filePath: String? = null
    var rotation = 0
    val tags: ArrayList<String> = ArrayList()
    val labels: ArrayList<String> = ArrayList()
    var selected = false
    var thumbnail: Uri? = null
    var preview:Uri? = null

    /**
     * Both items need a non-null filePath, or !! throws NullPointerException; the ordering is
     * lexicographic on the path string.
     */
    override fun compareTo(item: MediaItem): Int {
        return filePath!!.compareTo(item.filePath!!)
    }

    override fun equals(item: Any?): Boolean {
        if (this === item) return true
        if (item == null || javaClass != item.javaClass) return false
        val media = item as MediaItem
        return mediaId == media.mediaId
    }

    /**
     * The high 32 bits are folded into the low ones: mediaId 2^32 + 2 xor 1 gives 2^32 + 3, which
     * truncates to 3.
     */
    override fun hashCode(): Int {
        return (mediaId xor mediaId.ushr(32)).toInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(mediaId)
        dest.writeInt(rotation)
        dest.writeString(filePath)
        // The Boolean is stored as one byte, and the reader treats any nonzero byte as true.
        dest.writeByte((if (selected) 1 else 0).toByte())
        dest.writeParcelable(thumbnail, flags)
        dest.writeParcelable(preview,flags)
        dest.writeStringList(tags)
        dest.writeStringList(labels)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(source: Parcel): MediaItem {
            val item = MediaItem(source.readLong())
            item.rotation = source.readInt()
            item.filePath = source.readString()
            item.selected = source.readByte() != 0.toByte()
            item.thumbnail = source.readParcelable(Uri::class.java.classLoader)
            item.preview = source.readParcelable(Uri::class.java.classLoader)
            // tags and labels are val, so the reader fills the lists created by the initializers
            // instead of assigning new ones.
            source.readStringList(item.tags)
            source.readStringList(item.labels)
            return item
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
