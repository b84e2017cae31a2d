/*
 * Carries an occasion entry that Gson fills from JSON through the SerializedName keys, and makes
 * it Parcelable so it can be passed between components. writeToParcel and CREATOR.createFromParcel
 * use one shared field order: key, optional item list, image URL, then optional selection flag.
 * Any new field must be written and read at the same position on both sides, or every later field
 * shifts.
 */
package com.torreren.android.model.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Occasion(
   @Expose
   @SerializedName("occasion_key")
   var occasionKey: String? = "",
   @SerializedName("en")
   @Expose
   val items: ArrayList<TaggedValue>? = null,
   @SerializedName("image_url")
   @Expose
   val imageUrl: String? = "",
    @SerializedName("is_selected")
    @Expose
    var isSelected: Boolean? = false

) : Parcelable {

   override fun describeContents() = 0

   override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
      writeString(occasionKey)
      // Nullable fields get a leading 1/0 presence int. A present list then writes its size and
      // each TaggedValue through that item's own writeToParcel, so two items give 1, 2, item,
      // item.
      if (items == null) {
         writeInt(0)
      } else {
         writeInt(1)
         writeInt(items.size)
         for (item in items) {
            item.writeToParcel(dest, 0)
         }
      }
      writeString(imageUrl)
      if (isSelected == null) {
         writeInt(0)
      } else {
         writeInt(1)
         // A nullable Boolean takes two ints, so null, false and true stay distinct: null is
         // written as 0, false as 1, 0 and true as 1, 1.
         writeInt(if (isSelected == true) 1 else 0)
      }
   }

   companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<Occasion> {
         override fun createFromParcel(parcel: Parcel): Occasion = with(parcel) {
            Occasion(readString(), if (readInt() == 0) {
               null
            } else {
               val size = readInt()
               List(size) {
                  TaggedValue.CREATOR.createFromParcel(parcel)
               }
            } as ArrayList<TaggedValue>?, readString(), if (readInt() == 0) {
               null
            } else {
               readInt() != 0
            })
         }

         override fun newArray(size: Int) = arrayOfNulls<Occasion>(size)
      }
   }
}
