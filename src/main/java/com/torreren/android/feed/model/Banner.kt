/*
 * Carries one banner entry, read from JSON through Gson's field mapping, and moves it between
 * components as a Parcel. writeToParcel lays the fields out in a fixed order, and createFromParcel
 * in CREATOR reads them back in exactly that order, so the two must change together. The nested
 * Occurrence and each TimeSlot are written inline through their own writeToParcel and read back
 * through their own CREATOR, each after a presence flag.
 */
package com.torreren.android.feed.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Banner(
    @SerializedName("width")
    @Expose
    private val width: String?,

    @SerializedName("link")
    @Expose
    val link: String?,
    @SerializedName("image_type")
    @Expose
    val imageType: String?,
    @SerializedName("image")
    @Expose
    val image: String?,

    @SerializedName("occurance")
    @Expose
    private val occurrence: Occurrence?,
    @SerializedName("open_with")
    @Expose
    private val openWith: String?,

    @SerializedName("time_slots")
    @Expose
    private val timeSlots: List<TimeSlot>?,
    @SerializedName("event_trigger")
    @Expose
    val eventTrigger: String?,

    @SerializedName("height")
    @Expose
    private val height: String?

) : Parcelable, Serializable {

    /**
     * Field order here is the Parcel layout: width, link, imageType, image, occurrence, openWith,
     * timeSlots, eventTrigger, height. Moving a write without moving the matching read shifts
     * every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(width)
        dest.writeString(link)
        dest.writeString(imageType)
        dest.writeString(image)
        // A leading 1 marks a present value, 0 a null one
        if (occurrence != null) {
            dest.writeInt(1)
            occurrence.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(openWith)
        // Two slots go out as 1, 2 and then two pairs of strings. A null list is just 0, while an
        // empty list is 1, 0.
        if (timeSlots != null) {
            dest.writeInt(1)
            dest.writeInt(timeSlots!!.size)
            for (timeSlot in timeSlots!!) {
                timeSlot.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(eventTrigger)
        dest.writeString(height)

    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so the platform finds it through the static CREATOR field that a Parcelable
     * type needs.
     */
    companion object CREATOR : Parcelable.Creator<Banner> {
        override fun createFromParcel(parcel: Parcel): Banner {
            val width = parcel.readString()
            val link = parcel.readString()
            val imageType = parcel.readString()
            val image = parcel.readString()
            val occurrence = if ((parcel.readInt()) != 0) Occurrence.CREATOR.createFromParcel(parcel)
            else null
            val openWith = parcel.readString()
            var timeSlots: ArrayList<TimeSlot>? = null
            // Counting down from the written size adds exactly that many slots. A size of 0 gives
            // an empty list, so empty stays distinct from null.
            if ((parcel.readInt()) != 0) {
                val timeSlotSize = parcel.readInt()
                timeSlots = ArrayList(timeSlotSize)
                var i = timeSlotSize
                while (i != 0) {
                    timeSlots.add(TimeSlot.CREATOR.createFromParcel(parcel))
                    i--
                }
            }
            val eventTrigger = parcel.readString()
            val height = parcel.readString()


            return Banner(width, link, imageType, image, occurrence, openWith, timeSlots, eventTrigger, height)
        }

        override fun newArray(size: Int): Array<Banner?> {
            return arrayOfNulls(size)
        }
    }


}
