/*
 * Holds three string flags that Gson parses and that are mapped to Room columns, and moves them
 * through an Android Parcel in the order gif, aux1, aux2.
 */
package com.torreren.android.feed.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ContentFlags(
        @SerializedName("gif_flag")
        @Expose
        @ColumnInfo(name = "gif_flag")
        val gifFlag: String?,

        @SerializedName("aux1_flag")
        @Expose
        @ColumnInfo(name = "aux1_flag")
        val aux1Flag: String?,

        @SerializedName("aux2_flag")
        @Expose
        @ColumnInfo(name = "aux2_flag")
        val aux2Flag: String?) : Parcelable, Serializable {

    /**
     * Default instance: every flag starts as the string "0" rather than null.
     */
    constructor() : this("0", "0", "0") {}

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(gifFlag)
        writeString(aux1Flag)
        writeString(aux2Flag)
    }

    class ContentFlagsCreator : Parcelable.Creator<ContentFlags> {
        /**
         * Reads in the write order; any flag written as null comes back as null, since the
         * constructor accepts nullable strings.
         */
        override fun createFromParcel(source: Parcel) =
                ContentFlags(source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int): Array<ContentFlags?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentFlags> = ContentFlagsCreator()
    }
}
