/*
 * Holds two option lists, lipstick model strings and PromoCode color options, and moves them
 * through Gson and Android Parcels. writeToParcel emits each list as a presence marker (1 or 0),
 * then its size, then its elements. CREATOR.createFromParcel reads the same sequence back in the
 * same order, lipstickModel first, so changing one side without the other misaligns every later
 * read.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ColorOptions(@Expose @SerializedName("lipstickModel") val lipstickModel: ArrayList<String>?,
                        @Expose @SerializedName("cardColorOption") val cardColorOption: ArrayList<PromoCode>?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (lipstickModel != null) {
            parcel.writeInt(1)
            // A non-null but empty list writes 1 then 0, which reads back as an empty list rather
            // than null.
            parcel.writeInt(lipstickModel.size)
            for(model in lipstickModel)
                parcel.writeString(model)

        } else {
            parcel.writeInt(0)
        }
        if (cardColorOption != null) {
            parcel.writeInt(1)
            parcel.writeInt(cardColorOption.size)
            for(colorOption in cardColorOption)
                colorOption.writeToParcel(parcel, 0)

        } else {
            parcel.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ColorOptions> {
        override fun createFromParcel(parcel: Parcel): ColorOptions {
            val lipstickModel = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<String>(size)
                while (size != 0) {
                    list.add(parcel.readString())
                    size--
                }
                list
            } else {
                null
            }
            val cardColorOption = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<PromoCode>(size)
                while (size != 0) {
                    // Each element consumes exactly the bytes its own writeToParcel produced,
                    // which keeps the stream aligned for the next element.
                    list.add(PromoCode.CREATOR.createFromParcel(parcel))
                    size--
                }
                list
            } else {
                null
            }
            return ColorOptions(lipstickModel, cardColorOption)
        }

        override fun newArray(size: Int): Array<ColorOptions?> {
            return arrayOfNulls(size)
        }
    }

}
