/*
 * Holds four mutable settings (an enabled flag, a column count and two float ratios) that start as
 * false and zero, and parcels them as four fixed-width values with no null flags.
 */
package com.torreren.android.data.model.image

import android.os.Parcel
import android.os.Parcelable

class LayoutConfig() : Parcelable {
    var isEnabled: Boolean = false
    var columns: Int = 0
    var widthRatio: Float = 0.0f
    var heightRatio: Float = 0.0f

    /**
     * The creator uses this constructor to rebuild an instance, while the no-argument constructor
     * gives the all-default state.
     */
    constructor(isEnabled: Boolean, columns: Int, widthRatio: Float, heightRatio: Float) : this() {
        this.isEnabled = isEnabled
        this.columns = columns
        this.widthRatio = widthRatio
        this.heightRatio = heightRatio
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag is written as 1 or 0, and the creator turns any nonzero int back into true.
        dest.writeInt(if (isEnabled) 1 else 0)
        dest.writeInt(columns)
        dest.writeFloat(widthRatio)
        dest.writeFloat(heightRatio)
    }

    class LayoutConfigCreator : Parcelable.Creator<LayoutConfig> {
        override fun createFromParcel(source: Parcel): LayoutConfig {
            return LayoutConfig(
                source.readInt() != 0,
                source.readInt(),
                source.readFloat(),
                source.readFloat()
            )
        }

        override fun newArray(size: Int): Array<LayoutConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LayoutConfig> = LayoutConfigCreator()
    }
}
