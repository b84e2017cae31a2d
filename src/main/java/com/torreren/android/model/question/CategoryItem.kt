/*
 * Models one category entry as four optional strings mapped from the JSON keys name, category,
 * category_icon and rank, and writes them to a Parcel as four strings in that fixed order.
 */
package com.torreren.android.model.question

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryItem(

    @field:Expose
    @field:SerializedName(value = "name")
    val name: String?,

    @field:Expose
    @field:SerializedName(value = "category")
    val category: String?,

    @field:Expose
    @field:SerializedName(value = "category_icon")
    val categoryIcon: String?,

    @field:Expose
    @field:SerializedName(value = "rank")
    val rank: String?,

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryItem> =
            object : Parcelable.Creator<CategoryItem> {
                override fun createFromParcel(source: Parcel): CategoryItem {

                    // Reads the four strings in the order writeToParcel writes them; since all
                    // four are Strings, reordering either side would swap values silently instead
                    // of failing.
                    return CategoryItem(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString()
                    )
                }

                override fun newArray(size: Int): Array<CategoryItem?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null property is written as a null string and read back as null, so it needs no extra
        // flag.
        dest.writeString(name)
        dest.writeString(category)
        dest.writeString(categoryIcon)
        dest.writeString(rank)
    }


}
