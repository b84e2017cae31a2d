/*
 * Carries one character's details, parsed by Gson from JSON and parcelled between Android
 * components. Constructor parameters seed the annotated properties. writeToParcel and
 * CharacterDetailCreator must agree field by field on order and on which values carry a presence
 * flag. The timeline is written as a flag, a count and then each TimelineEntry inline, so reading
 * it depends on TimelineEntry's own parcel layout.
 */
package com.torreren.android.data.model.allcast

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CharacterDetail(recordId: String?, sketchId: Int?, timeline: ArrayList<TimelineEntry>?, date: Int?,
                      name: String?, place: String?, zodiac: String?, quotes: List<String>?, charId: String?,
                      modifiedOn: Long) : Parcelable {
    @Expose
    @SerializedName("_id")
    private val recordId: String? = recordId


    @Expose
    @SerializedName("sketch_id")
    private val sketchId: Int? = sketchId


    @Expose
    @SerializedName("timeline")
    val timeline: ArrayList<TimelineEntry>? = timeline


    @Expose
    @SerializedName("date")
    val date: Int? = date


    @Expose
    @SerializedName("name")
    private val name: String? = name


    @Expose
    @SerializedName("place")
    val place: String? = place


    @Expose
    @SerializedName("zodiac")
    private val zodiac: String? = zodiac


    @Expose
    @SerializedName("quotes")
    val quotes: List<String>? = quotes

    @Expose
    @SerializedName("char_id")
    val charId: String? = charId

    @Expose
    @SerializedName("modified_on")
    val modifiedOn: Long = modifiedOn

    /**
     * A no-argument constructor lets Gson create an instance before setting fields. Every property
     * starts null except modifiedOn, which is 0.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null, 0L)

    // Nullable values are preceded by a 1/0 flag telling whether a value follows
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recordId)
        if (sketchId != null) {
            parcel.writeInt(1)
            parcel.writeInt(sketchId)
        } else {
            parcel.writeInt(0)
        }
        if (timeline != null) {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many entries to read. An
            // empty list writes flag 1 and size 0 and comes back as an empty list, not null.
            parcel.writeInt(timeline.size)
            for (i in 0 until timeline.size) {
                timeline[i].writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (date != null) {
            parcel.writeInt(1)
            parcel.writeInt(date)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(place)
        parcel.writeString(zodiac)
        // writeStringList encodes a null list by itself, so quotes needs no presence flag, and
        // createStringArrayList returns null for it on the read side.
        parcel.writeStringList(quotes)
        parcel.writeString(charId)
        // modifiedOn is a non-null Long, so it is written as a plain long with no flag.
        parcel.writeLong(modifiedOn)
    }

    override fun describeContents(): Int {
        return 0
    }

    class CharacterDetailCreator : Parcelable.Creator<CharacterDetail> {
        override fun createFromParcel(parcel: Parcel): CharacterDetail {
            val recordId = parcel.readString()
            val sketchId = if(parcel.readInt() !=0) parcel.readInt() else null
            val list: ArrayList<TimelineEntry>?
            if(parcel.readInt()!=0){
                val size = parcel.readInt()
                list = ArrayList<TimelineEntry>(size)
                for(i in 0 until size){
                    list.add(TimelineEntry.CREATOR.createFromParcel(parcel))
                }
            }else{
                list = null
            }
            val date = if(parcel.readInt() !=0) parcel.readInt() else null
            val name = parcel.readString()
            val place = parcel.readString()
            val zodiac = parcel.readString()
            val quotes = parcel.createStringArrayList()
            val charId = parcel.readString()
            val modifiedOn = parcel.readLong()
            return CharacterDetail(recordId, sketchId, list, date, name, place, zodiac, quotes, charId, modifiedOn)
        }

        override fun newArray(size: Int): Array<CharacterDetail?> {
            return arrayOfNulls(size)
        }

    }

    companion object{
        @JvmField
        val CREATOR:Parcelable.Creator<CharacterDetail> = CharacterDetailCreator()
    }
}
