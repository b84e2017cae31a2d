/*
 * Holds one video entry that Gson fills from JSON and that Android passes between components as a
 * Parcelable. Gson matches the constructor properties to JSON keys by their serialized names.
 * writeToParcel flattens the properties in a fixed order, and CharmVideoCreator reads them back in
 * exactly that order, so adding or moving a field means changing both sides together. Nested
 * EditableEnglishName and CardMedia values are written through their own writeToParcel and rebuilt
 * through their CREATOR objects.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.d.e.a.card.EditableEnglishName
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CharmVideo(@SerializedName("location_name") @Expose val location: EditableEnglishName?,
                 @SerializedName("video_id") @Expose val videoId: String?,
                 @SerializedName("end_cue") @Expose private val endCue: String?,
                 @SerializedName("youtube_link") @Expose private val youtubeLink: String?,
                 @SerializedName("charm_id") @Expose val charmId: String?,
                 @SerializedName("start_cue") @Expose private val startCue: String?,
                 @SerializedName("charm_video_type") @Expose val charmVideoType: String,
                 @SerializedName("video_img") @Expose val videoImg: String?,
                 @SerializedName("rank") @Expose private val rank: Int?,
                 @SerializedName("year") @Expose val year: Int?,
                 @SerializedName("movie_name") @Expose val movieName: String?,
                 @SerializedName("song_name") @Expose val songName: String?,
                 @SerializedName("video_name") @Expose private val videoName: String?,
                 @SerializedName("location_charm_url") @Expose val locationCharmUrl: CardMedia?,
                 @SerializedName("video_url") @Expose val videoUrl: String?) : Parcelable {

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a 1/0 flag telling whether a value follows
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (location != null) {
            parcel.writeInt(1)
            // The nested name writes its fields inline, right after its presence flag, so its own
            // parcel layout becomes part of this one.
            location.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(videoId)
        parcel.writeString(endCue)
        parcel.writeString(youtubeLink)
        parcel.writeString(charmId)
        parcel.writeString(startCue)
        // charmVideoType is non-null, so it is written without a flag, and the reader asserts it
        // back with !!.
        parcel.writeString(charmVideoType)
        parcel.writeString(videoImg)
        if (rank != null) {
            parcel.writeInt(1)
            parcel.writeInt(rank)
        } else {
            parcel.writeInt(0)
        }

        if (year != null) {
            parcel.writeInt(1)
            parcel.writeInt(year)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(movieName)
        parcel.writeString(songName)
        parcel.writeString(videoName)
        if (locationCharmUrl != null) {
            parcel.writeInt(1)
            locationCharmUrl.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(videoUrl)
    }

    class CharmVideoCreator : Parcelable.Creator<CharmVideo> {
        override fun createFromParcel(parcel: Parcel): CharmVideo {
            // Kotlin evaluates arguments left to right, so each read takes the next value in the
            // order writeToParcel wrote it. For example, if rank was null, a 0 is read, no rank
            // int follows, and the next readInt is already the year flag.
            return CharmVideo(if (parcel.readInt() != 0) EditableEnglishName.CREATOR.createFromParcel(parcel) else null, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()!!, parcel.readString(),if(parcel.readInt()!=0) parcel.readInt() else null, if(parcel.readInt()!=0) parcel.readInt() else null, parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) CardMedia.CREATOR.createFromParcel(parcel) else null, parcel.readString())
        }

        override fun newArray(size: Int): Array<CharmVideo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CharmVideo> = CharmVideoCreator()
    }

}
