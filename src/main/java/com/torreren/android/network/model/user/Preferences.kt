/*
 * Holds a user's celebrity and occasion lists and a language code as read from JSON, and moves
 * them through a Parcel as part of UserProfile. The parcel layout is, in order: the celebrities
 * flag and list, the occasions flag and list, then the language string. createFromParcel must read
 * in the same order that writeToParcel writes.
 */
package com.torreren.android.network.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Preferences(
    @SerializedName("celebrity")
    @Expose
    private val celebrities: List<Any?>?,
    @SerializedName("occasions")
    @Expose
    private val occasions: List<Any?>?,
    @Expose
    @SerializedName("lang")
    private val language: String?) : Parcelable, Serializable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Preferences> = object : Parcelable.Creator<Preferences> {
            override fun createFromParcel(parcel: Parcel): Preferences {
                val celebrities : ArrayList<Any?>?
                val occasions : ArrayList<Any?>?
                celebrities = if (parcel.readInt() != 0) {
                    val readInt = parcel.readInt()
                    ArrayList<Any?>(readInt).apply {
                        var i = readInt
                        while (i != 0) {
                            // Elements go through writeValue/readValue, so each element must be a
                            // type Parcel.writeValue can marshal, or writing throws.
                            this.add(parcel.readValue(Any::class.java.classLoader))
                            i--
                        }
                    }
                } else null

                occasions = if (parcel.readInt() != 0) {
                    val readInt = parcel.readInt()
                    ArrayList<Any?>(readInt).apply {
                        var i = readInt
                        while (i != 0) {
                            this.add(parcel.readValue(Any::class.java.classLoader))
                            i--
                        }
                    }
                } else null

                return Preferences(
                    celebrities,
                    occasions,
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<Preferences?> =
                arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int  = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (this.celebrities != null) {
            dest.writeInt(1)
            dest.writeInt(this.celebrities.size)
            for (v in this.celebrities) {
                dest.writeValue(v)
            }
        } else {
            dest.writeInt(0)
        }
        if (this.occasions != null) {
            dest.writeInt(1)
            dest.writeInt(this.occasions.size)
            for (v in this.occasions) {
                dest.writeValue(v)
            }
        } else {
            dest.writeInt(0)
        }
        // Written after both lists, so it is the last value read and is passed straight into the
        // constructor.
        dest.writeString(this.language)
    }

}
