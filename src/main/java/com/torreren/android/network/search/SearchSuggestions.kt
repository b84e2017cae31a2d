/*
 * Holds two lists of strings from the "data" and "categoryMatch" JSON arrays and passes them
 * through a Parcel as two string lists in that order.
 */
package com.torreren.android.network.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchSuggestions(
    @Expose
    @SerializedName(value = "data")
    val data: List<String>?,

    @Expose
    @SerializedName(value = "categoryMatch")
    val categoryMatch: List<String>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeStringList writes a length before the strings, or -1 for a null list, and
        // createStringArrayList turns -1 back into null, so no separate presence flag is needed.
        dest.writeStringList(data)
        dest.writeStringList(categoryMatch)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchSuggestions> =
            object : Parcelable.Creator<SearchSuggestions> {
                override fun createFromParcel(source: Parcel): SearchSuggestions {
                    return SearchSuggestions(
                        source.createStringArrayList(),
                        source.createStringArrayList()
                    )
                }

                override fun newArray(size: Int): Array<SearchSuggestions?> {
                    return arrayOfNulls(size)
                }
            }
    }

}
