/*
 * HelpVideo wraps a single help video URL from JSON, and its parcel form is only that one string,
 * which may be null. FeedResponse nests one of these for each entry in its data list.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HelpVideo(
    @Expose @SerializedName("help_video_url") val helpVideoUrl: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(helpVideoUrl)
    }

    companion object CREATOR : Parcelable.Creator<HelpVideo> {
        override fun createFromParcel(parcel: Parcel): HelpVideo {
            // This reads back the single string that writeToParcel wrote.
            return HelpVideo(parcel.readString())
        }

        override fun newArray(size: Int): Array<HelpVideo?> {
            return arrayOfNulls(size)
        }
    }
}
