/*
 * PromoCode pairs a URL with a promo code from JSON and parcels both strings, url first and code
 * second.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PromoCode(
    @Expose @SerializedName("url") private val url: String?,
    @Expose @SerializedName("code") val code: String?
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(code)
    }

    companion object CREATOR : Parcelable.Creator<PromoCode> {
        override fun createFromParcel(parcel: Parcel): PromoCode {
            // Kotlin evaluates arguments left to right, so the first readString goes to url and
            // the second to code, matching the write order.
            return PromoCode(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PromoCode?> {
            return arrayOfNulls(size)
        }
    }
}
