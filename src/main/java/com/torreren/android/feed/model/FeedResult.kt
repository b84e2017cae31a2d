/*
 * Holds a base URL and an optional list of FeedHeader results, and moves them through an Android
 * Parcel. The URL goes first, then a presence marker, the list size and each header as a
 * Parcelable; the creator reads them in that same order.
 */
package com.torreren.android.feed.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedResult(
        @SerializedName("baseURL")
        @Expose
        private val baseUrl: String?,

        @SerializedName("result")
        @Expose
        var result: ArrayList<FeedHeader>?)

    : Parcelable {

    constructor() : this(null, null)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(baseUrl)
        // Marker 1 means a size and that many headers follow; 0 means the list was null and
        // nothing more is written.
        if (result != null) {
            writeInt(1)
            writeInt(result!!.size)
            for (item in result!!)
                writeParcelable(item, flags)
        } else writeInt(0)
    }

    class FeedResultCreator : Parcelable.Creator<FeedResult> {
        override fun createFromParcel(source: Parcel): FeedResult {
            val baseUrl = source.readString()
            var results: ArrayList<FeedHeader>? = null
            if (source.readInt() != 0) {
                val size = source.readInt()
                results = ArrayList(size)
                for (i in size downTo 1 step 1) {
                    // Each entry is asserted non-null, so a null header in the parcel throws; the
                    // loop runs size times and never uses i.
                    results.add(source.readParcelable<FeedHeader>(FeedResult::class.java.classLoader)!!)
                }
            }

            return FeedResult(
                    baseUrl, results)
        }

        override fun newArray(size: Int): Array<FeedResult?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FeedResult> = FeedResultCreator()
    }
}
