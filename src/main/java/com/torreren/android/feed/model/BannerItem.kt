/*
 * Models a banner entry that Gson parses from the JSON keys named in SerializedName, and moves it
 * through an Android Parcel or Java serialization. writeToParcel writes every field, private ones
 * included, in constructor order. BannerItemCreator reads them back by position in the same order,
 * so adding or moving a field means editing both. The nested Occurrence and Banner values are
 * nullable, so each is preceded by an int presence marker that tells the reader whether to rebuild
 * it.
 */
package com.torreren.android.feed.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BannerItem(
        @SerializedName("title")
        @Expose
        val title: String?,

        @SerializedName("description")
        @Expose
        val description: String?,

        @SerializedName("title_position")
        @Expose
        private val titlePosition: String?,

        @SerializedName("sub_title")
        @Expose
        private val subTitle: String?,

        @SerializedName("open_type")
        @Expose
        val openType: String?,

        @SerializedName("open_id")
        @Expose
        val openId: String?,

        @SerializedName("platform")
        @Expose
        val platform: String?,

        @SerializedName("sections")
        @Expose
        private val sections: List<String>?,

        @SerializedName("default_section")
        @Expose
        private val defaultSection: String?,

        @SerializedName("sub_title_position")
        @Expose
        private val subTitlePosition: String?,

        @SerializedName("event_trigger")
        @Expose
        val eventTrigger: String?,

        @SerializedName("occurance")
        @Expose
        private val occurance: Occurrence?,

        @SerializedName("end_timestamp")
        @Expose
        private val endTimestamp: String?,

        @SerializedName("start_timestamp")
        @Expose
        private val startTimestamp: String?,

        @field:SerializedName("mobile")
        @Expose
        val mobile: Banner?

) : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(description)

        writeString(titlePosition)
        writeString(subTitle)

        writeString(openType)
        writeString(openId)
        writeString(platform)
        // A null sections list is written as a null list, and createStringArrayList reads that
        // back as null rather than as an empty list.
        writeStringList(sections)

        writeString(defaultSection)
        writeString(subTitlePosition)

        writeString(eventTrigger)
        // Writes 1 followed by the Occurrence's own fields, or just 0 when it is absent; the
        // creator checks this int before it calls Occurrence.CREATOR.
        if (occurance != null) {
            writeInt(1)
            occurance.writeToParcel(this, 0)
        } else writeInt(0)
        writeString(endTimestamp)
        writeString(startTimestamp)

        // The same presence marker is used for mobile, written last so that it lines up with the
        // final constructor argument the creator reads.
        if (mobile != null) {
            writeInt(1)
            mobile.writeToParcel(this, 0)
        } else writeInt(0)
    }

    class BannerItemCreator : Parcelable.Creator<BannerItem> {
        /**
         * Arguments are read in the exact sequence writeToParcel wrote them; a marker read as 0
         * yields null without consuming any further data.
         */
        override fun createFromParcel(source: Parcel) = BannerItem(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.createStringArrayList(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else Occurrence.CREATOR.createFromParcel(source),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else Banner.CREATOR.createFromParcel(source))

        override fun newArray(size: Int): Array<BannerItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BannerItem> = BannerItemCreator()
    }
}
