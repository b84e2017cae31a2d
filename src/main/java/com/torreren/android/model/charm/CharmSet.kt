/*
 * Models a charm set read from JSON: a variant, a frame rate, a modification time and a list of
 * Charm objects. equals and hashCode look at the same three fields (topCharms, frameRate and
 * variant), so they stay consistent with each other and ignore modifiedOn. For parceling, the
 * nullable Long and the nullable list are each preceded by a presence flag. The list is written as
 * its size followed by each Charm through Java serialization, and CharmSetCreator reads everything
 * back in the same order.
 */
package com.torreren.android.model.charm

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

/**
 * A Json object that represents the data for the charm set
 */
class CharmSet : Parcelable {

    /**
     * Assigned once in the constructor; only variant is hidden from outside code.
     */
    @Expose
    @SerializedName("vt")
    private val variant: String?

    @Expose
    @SerializedName("fps")
    val frameRate: String?

    @Expose
    @SerializedName("modified_on")
    val modifiedOn: Long?

    @Expose
    @SerializedName("topCharms")
    val topCharms: List<Charm>?

    constructor(
        variant: String?,
        frameRate: String?,
        modifiedOn: Long?,
        topCharms: List<Charm>?
    ) {
        this.variant = variant
        this.frameRate = frameRate
        this.modifiedOn = modifiedOn
        this.topCharms = topCharms
    }


    /**
     * Two sets that differ only in modifiedOn compare as equal.
     */
    override fun equals(o: Any?): Boolean {
        if (o === this) {
            return true
        }
        if (o !is CharmSet) {
            return false
        }
        // The type check above has already passed, so rhs is never null at this point.
        val rhs = o as CharmSet?
        val builder = EqualsBuilder()
        // EqualsBuilder compares the lists with their own equals, so element order and each
        // Charm's equals decide the result.
        builder.append(topCharms, rhs?.topCharms)
        builder.append(frameRate, rhs?.frameRate)
        builder.append(variant, rhs?.variant)
        return builder.isEquals
    }

    /**
     * Hashes the same three fields that equals compares, so objects that are equal get equal hash
     * codes.
     */
    override fun hashCode(): Int {
        val builder = HashCodeBuilder()
        builder.append(topCharms)
        builder.append(frameRate)
        builder.append(variant)
        return builder.toHashCode()
    }

    /**
     * Prints vt, fps and the charm list; modifiedOn is not shown.
     */
    override fun toString(): String {
        val builder = ToStringBuilder(this)
        builder.append("vt", variant)
        builder.append("fps", frameRate)
        builder.append("charm", topCharms)
        return builder.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(variant)
        parcel.writeString(frameRate)
        // A flag of 1 followed by the long marks a present time, while a single 0 means null.
        if (modifiedOn != null) {
            parcel.writeInt(1)
            parcel.writeLong(modifiedOn)
        } else {
            parcel.writeInt(0)
        }
        // A non-null list is written as flag 1, then its size, then each element. For example, two
        // charms give 1, 2, charm, charm, while null gives only 0.
        if (topCharms != null) {
            parcel.writeInt(1)
            parcel.writeInt(topCharms.size)
            for (topCharm in topCharms) {
                // writeSerializable needs Charm to be Serializable, and each element is copied
                // through Java serialization.
                parcel.writeSerializable(topCharm)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    class CharmSetCreator : Parcelable.Creator<CharmSet> {
        override fun createFromParcel(parcel: Parcel): CharmSet {
            val variant = parcel.readString()
            val frameRate = parcel.readString()
            var modifiedOn: Long? = null
            var topCharms: ArrayList<Charm>? = null
            // Flags must be read in the same order they were written: modifiedOn first, then the
            // list.
            if (parcel.readInt() != 0) {
                modifiedOn = parcel.readLong()
            }
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                // The list is always rebuilt as an ArrayList, with its capacity taken from the
                // stored size; a size of 0 gives an empty list, not null.
                topCharms = ArrayList(size)
                for (i in 0 until size) {
                    // The cast is needed because readSerializable returns a plain Serializable.
                    topCharms.add(parcel.readSerializable() as Charm)
                }
            }
            return CharmSet(variant, frameRate, modifiedOn, topCharms)
        }

        override fun newArray(i: Int): Array<CharmSet?> {
            return arrayOfNulls(i)
        }
    }



    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CharmSet> =
            CharmSetCreator()
    }
}
