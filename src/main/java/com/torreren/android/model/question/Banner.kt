package com.torreren.android.model.question

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "questions_banner_table")
class Banner(
    @PrimaryKey(autoGenerate = true) val bannerId: Int,
    @ColumnInfo(name = "content_type")
    @SerializedName("content_type")
    @Expose
    val contentType: String? = "",
    @ColumnInfo(name = "description")
    @SerializedName("description")
    @Expose
    val description: String? = "",
    @ColumnInfo(name = "title")
    @SerializedName("title")
    @Expose
    val title: String? = "",
    @ColumnInfo(name = "position")
    @SerializedName("position")
    @Expose
    val position: Int? = null

) : Parcelable {
    /**
     * The no-argument constructor gives id 0, null text fields and position 0. This differs from
     * the null that the primary constructor's default would give for position.
     */
    constructor() : this (0, null, null, null, 0)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(bannerId)
        writeString(contentType)
        writeString(description)
        writeString(title)

        // position is nullable, so a leading 1/0 flag precedes it. For example, position 3 is
        // written as 1, 3, and null as a single 0.
        if (position == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(position)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Banner> {
            override fun createFromParcel(parcel: Parcel): Banner = with(parcel) {
                Banner(readInt(),
                    readString(),
                    readString(), readString(), if (readInt() == 0) {
                        null
                    } else {
                        readInt()
                    })
            }

            override fun newArray(size: Int) = arrayOfNulls<Banner>(size)
        }
    }
}
