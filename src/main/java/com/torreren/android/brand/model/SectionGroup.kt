/*
 * Groups the sections of one page entry and parcels them as a flag, a count and each Section's own
 * encoding in order. SectionGroupCreator reads that sequence back through Section.CREATOR.
 */
package com.torreren.android.brand.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SectionGroup(
    @SerializedName("sections") @Expose val sections: ArrayList<Section>?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only 0, while an empty one writes 1, 0 and reads back as an empty
        // list, so null and empty stay distinct.
        if (sections!=null){
            parcel.writeInt(1)
            parcel.writeInt(sections.size)
            for (s in sections){
                s.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SectionGroup> = SectionGroupCreator()
    }

    class SectionGroupCreator : Parcelable.Creator<SectionGroup> {
        override fun createFromParcel(parcel: Parcel): SectionGroup {
            return SectionGroup(
                if ( parcel.readInt() != 0) {
                    val l = parcel.readInt()
                    val sections = arrayListOf<Section>()
                    // With a count of 3, three Sections are read back to back, and each must read
                    // exactly what its writeToParcel produced.
                    for (i in 1..l) {
                        sections.add(
                            Section.CREATOR.createFromParcel(parcel)
                        )
                    }
                    sections
                }
                else
                    null
            )
        }

        override fun newArray(size: Int): Array<SectionGroup?> {
            return arrayOfNulls(size)
        }

    }
}
