/*
 * Holds one quoted line tied to an actor, a character and a sketch. Gson fills it from JSON
 * through the @SerializedName keys, and it travels between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must agree on field order: three strings, then a
 * presence-flagged quote, then smalltext.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.d.e.a.card.EditableEnglishName
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ActorQuoteItem (
    @Expose @SerializedName("actor_name") var actorName: String?,
    @Expose @SerializedName("char_id") var charId: String?,
    @Expose @SerializedName("sketch_id") var sketchId: String?,
    @Expose @SerializedName("quote") var quote: EditableEnglishName?,
    @Expose @SerializedName("smalltext") var smalltext: String?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any nonzero flag int means a
     * quote follows, which EditableEnglishName's CREATOR rebuilds; a zero flag leaves quote null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) EditableEnglishName.CREATOR.createFromParcel(parcel) as EditableEnglishName else null,
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actorName)
        parcel.writeString(charId)
        parcel.writeString(sketchId)
        // A nullable value is preceded by a 1/0 presence flag
        val quote = this.quote
        if (quote != null) {
            parcel.writeInt(1)
            quote.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(smalltext)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActorQuoteItem> {
            override fun createFromParcel(parcel: Parcel): ActorQuoteItem {
                return ActorQuoteItem(parcel)
            }

            override fun newArray(size: Int): Array<ActorQuoteItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
