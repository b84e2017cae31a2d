/*
 * Holds two optional integer lists that Gson reads from the keys aux, a list of integer groups,
 * and lc, and makes them Parcelable and Serializable. writeToParcel and createFromParcel share one
 * layout: for each list a 1 or 0 presence flag, then sizes and values, with the nested list
 * written as a group count followed by each group's size and its ints. Equality, hash code and
 * toString are built with the commons-lang builders over both lists, so two instances match when
 * both of their lists are equal element by element.
 */
package com.torreren.android.model.charm

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder
import java.io.Serializable

class AuxFlag : Parcelable, Serializable {
    /**
     * The no-argument form leaves both lists null, which writes to a Parcel as two 0 flags.
     */
    constructor() : this(null, null)

    @SerializedName("aux")
    @Expose
    val auxGroups: List<List<Int>>?

    @SerializedName("lc")
    @Expose
    val labelCodes: List<Int>?

    constructor(auxGroups: List<List<Int>>?, labelCodes: List<Int>?) {
        this.auxGroups = auxGroups
        this.labelCodes = labelCodes
    }

    companion object CREATOR : Parcelable.Creator<AuxFlag> {
        override fun createFromParcel(parcel: Parcel): AuxFlag {
            // a non-zero flag means the list was written, followed by its size
            val groupsFlag = parcel.readInt()
            val auxGroups = if (groupsFlag != 0) {
                val groupCount = parcel.readInt()
                ArrayList<ArrayList<Int>>(groupCount).apply {
                    // Each group's own length is read before its values. Example: [[4, 5], [6]]
                    // was written as 1, 2, 2, 4, 5, 1, 6 and is rebuilt as two groups.
                    for (i in groupCount downTo 1) parcel.readInt().let { l ->
                        add(
                            ArrayList<Int>(l).apply {
                                for (j in l downTo 1) add(parcel.readInt())
                            })
                    }
                }
            } else null
            // The label-code list follows the groups and uses the same flag, size and values
            // layout.
            val labelCodesVal = if (parcel.readInt() != 0) {
                val len = parcel.readInt()
                ArrayList<Int>(len).apply {
                    for (i in len downTo 1) add(parcel.readInt())
                }
            } else null
            return AuxFlag(auxGroups, labelCodesVal)
        }

        override fun newArray(size: Int): Array<AuxFlag?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (auxGroups != null) {
            parcel.writeInt(1)
            parcel.writeInt(auxGroups.size)
            for (group: List<Int> in auxGroups) {
                parcel.writeInt(group.size)
                for (c in group) {
                    parcel.writeInt(c)
                }
            }
        } else parcel.writeInt(0)
        if (labelCodes != null) {
            parcel.writeInt(1)
            parcel.writeInt(labelCodes.size)
            for (c in labelCodes) {
                parcel.writeInt(c)
            }
        } else parcel.writeInt(0)
    }

    /**
     * Compares the lists with their own equals, so null matches only null, and element order
     * matters.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AuxFlag) return false
        val rhs: AuxFlag = other
        val eqb = EqualsBuilder()
        eqb.append(labelCodes, rhs.labelCodes)
        eqb.append(auxGroups, rhs.auxGroups)
        return eqb.isEquals
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        val hcb: HashCodeBuilder = HashCodeBuilder()
        hcb.append(labelCodes)
        hcb.append(auxGroups)
        return hcb.toHashCode()
    }

    /**
     * Labels the output with the JSON key names rather than the property names.
     */
    override fun toString(): String {
        val tsb = ToStringBuilder(this)
        tsb.append("aux", auxGroups)
        tsb.append("lc", labelCodes)
        return tsb.toString()
    }

}
