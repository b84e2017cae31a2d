/*
 * Carries a campaign payload (campaign data, a card list and two optional flags) between JSON and
 * Android Parcels. Gson fills the four nullable properties from the named JSON keys. writeToParcel
 * and CREATOR.createFromParcel are a matched pair that must keep the same field order: campData,
 * cards, exception, res. Each field is preceded by an int presence marker, 1 for present and 0 for
 * null, so nulls survive the round trip.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.d.e.a.card.Card
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CardsPayload(@Expose @SerializedName("camp_data") val campData: Ad?,
                        @Expose @SerializedName("cards") val cards: List<Card>?,
                        @Expose @SerializedName("exception") val exception: Boolean?,
                        @Expose @SerializedName("res") val res: Boolean?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (campData != null) {
            parcel.writeInt(1)
            campData.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (cards != null) {
            parcel.writeInt(1)
            // The count comes before the cards so the reader knows how many Card records to pull;
            // an empty list writes 1 then 0.
            parcel.writeInt(cards.size)
            for(card in cards)
                card.writeToParcel(parcel, 0)

        } else {
            parcel.writeInt(0)
        }
        if (exception != null) {
            parcel.writeInt(1)
            // Booleans travel as ints: a true exception writes 1, 1; false writes 1, 0; null
            // writes just 0.
            parcel.writeInt(if (exception) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (res != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (res) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardsPayload> {
        override fun createFromParcel(parcel: Parcel): CardsPayload {
            // Reads back in exactly the writer's order; a 0 marker yields null and consumes
            // nothing more for that field.
            val campData = if (parcel.readInt() != 0) Ad.CREATOR.createFromParcel(parcel) else null
            val cards = if (parcel.readInt() != 0) {
                var size = parcel.readInt();
                val list = ArrayList<Card>(size)
                while (size != 0) {
                    list.add(Card.CREATOR.createFromParcel(parcel))
                    size--
                }
                list
            } else {
                null
            }
            val exception = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val res = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            return CardsPayload(campData, cards, exception, res)
        }

        override fun newArray(size: Int): Array<CardsPayload?> {
            return arrayOfNulls(size)
        }
    }

}
