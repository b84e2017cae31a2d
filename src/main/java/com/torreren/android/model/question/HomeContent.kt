/*
 * Groups a banner list and a question list into one Parcelable that Gson fills from JSON. Each
 * list is written as a presence flag, a size and then each element's own parcel form.
 * createFromParcel rebuilds the lists in that same order through Banner.CREATOR and
 * Question.CREATOR.
 */
package com.torreren.android.model.question

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomeContent(
   @SerializedName("banners")
   @Expose
   var banners : ArrayList<Banner>?,
   @SerializedName("questions")
   @Expose
   var questions : ArrayList<Question>?

):Parcelable {

   /**
    * The no-argument form starts with two empty lists rather than null, so parcelling it writes 1,
    * 0 for each list.
    */
   constructor() : this(ArrayList(), ArrayList())

   override fun describeContents() = 0

   override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
      if (banners == null) {
         writeInt(0)
      } else {
         writeInt(1)
         // banners is a var, so it cannot be smart-cast after the null check and is asserted
         // non-null with !! instead.
         writeInt(banners!!.size)
         for (v in banners!!) {
            v.writeToParcel(dest, 0)
         }
      }
      if (questions == null) {
         writeInt(0)
      } else {
         writeInt(1)
         writeInt(questions!!.size)
         for (v in questions!!) {
            v.writeToParcel(dest, 0)
         }
      }
   }

   companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<HomeContent> {
         override fun createFromParcel(parcel: Parcel): HomeContent = with(parcel) {
            HomeContent(if (readInt() == 0) {
               null
            } else {
               val size = readInt()
               List(size) {
                  Banner.CREATOR.createFromParcel(parcel)
               }
            } as ArrayList<Banner>?, if (readInt() == 0) {
               null
            } else {
               val size = readInt()
               List(size) {
                  Question.CREATOR.createFromParcel(parcel)
               }
            } as ArrayList<Question>?)
         }

         override fun newArray(size: Int) = arrayOfNulls<HomeContent>(size)
      }
   }
}
