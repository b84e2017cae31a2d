/*
 * Holds one location record parsed by Gson and lets it travel between Android components as a
 * Parcelable. The record has place names, a main LocationItem and a list of them, associated
 * videos and actor quotes. writeToParcel emits fields in a fixed order and LocationDataCreator
 * reads them back in that same order, so the two methods form one format. Nullable lists are sent
 * as a presence flag, a count, then each element written inline by its own writeToParcel. Nested
 * CharmVideo, ActorQuoteItem and LocationItem entries are rebuilt through their CREATOR objects.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LocationData(

    @SerializedName("assoc_videos")
    @Expose
    val assocVideos: List<CharmVideo>?,

    @SerializedName("country")
    @Expose
    val country: String?,

    @SerializedName("region")
    @Expose
    private val region: String?,

    @SerializedName("city")
    @Expose
    val city: String?,

    @SerializedName("actor_quotes")
    @Expose
    val actorQuotes: List<ActorQuoteItem>?,

    @SerializedName("loc_doc")
    @Expose
    val locDoc: ArrayList<LocationItem>?,

    @SerializedName("main_location")
    @Expose
    val mainLocation: LocationItem?,

    @SerializedName("main_bbox")
    @Expose
    private val mainBbox: String?,

    @SerializedName("location_name_url")
    @Expose
    val locationNameUrl: String?,

    @SerializedName("location_id")
    @Expose
    val locationId: String?,

    @SerializedName("location_description")
    @Expose
    val locationDescription: String?,

    @SerializedName("location_name")
    @Expose
    val locationName: String?

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For a two-video list the stream starts 1, 2, then both videos' fields back to back. A null
     * list writes just 0. An empty list writes 1, 0, so it reads back as empty rather than null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (assocVideos != null) {
            parcel.writeInt(1)
            parcel.writeInt(assocVideos.size)
            for (n in assocVideos) {
                n.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Strings need no flag because writeString and readString round-trip null themselves.
        parcel.writeString(country)
        parcel.writeString(region)
        parcel.writeString(city)
        if (actorQuotes != null) {
            parcel.writeInt(1)
            parcel.writeInt(actorQuotes.size)
            for (n in actorQuotes) {
                n.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (locDoc != null) {
            parcel.writeInt(1)
            parcel.writeInt(locDoc.size)
            for (n in locDoc) {
                n.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // A single nested object is written as a flag, then its fields; mainLocation and each
        // locDoc entry share LocationItem's layout.
        if (mainLocation != null) {
            parcel.writeInt(1)
            mainLocation.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // This trailing string block must keep the order mainBbox, locationNameUrl, locationId,
        // locationDescription, locationName to line up with the reader.
        parcel.writeString(mainBbox)
        parcel.writeString(locationNameUrl)
        parcel.writeString(locationId)
        parcel.writeString(locationDescription)
        parcel.writeString(locationName)
    }

    class LocationDataCreator : Parcelable.Creator<LocationData> {
        /**
         * Reads strictly in write order; reading one field out of step shifts every later read and
         * yields garbage or an exception.
         */
        override fun createFromParcel(parcel: Parcel): LocationData {
            val assocVideos: MutableList<CharmVideo>?
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // Capacity is set from the written count, and the loop then consumes exactly that
                // many nested records.
                assocVideos = ArrayList<CharmVideo>(size)
                var i = 0
                while (i < size) {
                    assocVideos.add(
                        CharmVideo.CREATOR.createFromParcel(parcel) as CharmVideo
                    )
                    i++
                }
            } else {
                assocVideos = null
            }
            val country = parcel.readString()
            val region = parcel.readString()
            val city = parcel.readString()
            val actorQuotes: MutableList<ActorQuoteItem>?
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                actorQuotes = ArrayList<ActorQuoteItem>(size)
                var i = 0
                while (i < size) {
                    actorQuotes.add(
                        ActorQuoteItem.CREATOR.createFromParcel(parcel) as ActorQuoteItem
                    )
                    i = i + 1
                }
            } else {
                actorQuotes = null
            }
            // Built as an ArrayList to match the locDoc property type, unlike the other two lists,
            // which are exposed only as List.
            val locDoc = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<LocationItem>(size).also { i ->
                    var j = 0
                    while (j < size) {
                        i.add(LocationItem.CREATOR.createFromParcel(parcel) as LocationItem)
                        j = j + 1
                    }
                }
            } else {
                null
            }
            val mainLocation = if (parcel.readInt() != 0)
                LocationItem.CREATOR.createFromParcel(parcel) as LocationItem
            else null
            val mainBbox = parcel.readString()
            val locationNameUrl = parcel.readString()
            val locationId = parcel.readString()
            val locationDescription = parcel.readString()
            val locationName = parcel.readString()
            return LocationData(
                assocVideos,
                country,
                region,
                city,
                actorQuotes,
                locDoc,
                mainLocation,
                mainBbox,
                locationNameUrl,
                locationId,
                locationDescription,
                locationName
            )
        }

        override fun newArray(size: Int): Array<LocationData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Android unparcels this type through this static CREATOR; newArray just returns a null-filled
     * array of the requested size.
     */
    companion object {
        @JvmField
        val CREATOR =
            LocationDataCreator()
    }
}
