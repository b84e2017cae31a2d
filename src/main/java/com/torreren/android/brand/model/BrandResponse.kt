/*
 * Wraps a server reply, made up of status fields, an untyped meta list, a list of brand profiles
 * and a message, mapped from JSON by Gson and made parcelable. writeToParcel and ResponseCreator
 * use the same flag-then-value layout as BrandProfile. Each profile is delegated to BrandProfile's
 * own parcel code, so the nested type must stay in step with this order.
 */
package com.torreren.android.brand.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BrandResponse(
    @SerializedName("status") @Expose val status: String?,
    @SerializedName("statusCode") @Expose val statusCode: Int?,
    @SerializedName("responseTime") @Expose val responseTime: Int?,
    @SerializedName("meta") @Expose private val meta: List<Any>?,
    @SerializedName("data") @Expose val data: List<BrandProfile>?,
    @SerializedName("message") @Expose val message: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        // statusCode and responseTime are optional: either flag 1 and then the int, or just 0.
        if ( statusCode!=null ) {
            parcel.writeInt(1)
            parcel.writeInt(statusCode)
        }else
            parcel.writeInt(0)
        if ( responseTime!=null ) {
            parcel.writeInt(1)
            parcel.writeInt(responseTime)
        }else
            parcel.writeInt(0)
        // Meta items have no fixed type, so each goes through writeValue, which tags the value
        // with its kind; an item of a type writeValue does not support makes the write throw.
        if ( meta!=null ){
            parcel.writeInt(1)
            parcel.writeInt(meta.size)
            for ( c in meta ){
                parcel.writeValue(c)
            }
        }else
            parcel.writeInt(0)
        // Profiles are written as a flag, a count, then each BrandProfile's full encoding back to
        // back with no separators, so each must read exactly its own values.
        if ( data!=null ){
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for ( c in data ){
                c.writeToParcel(parcel,0)
            }
        }else
            parcel.writeInt(0)
        parcel.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrandResponse> = ResponseCreator()
    }

    class ResponseCreator : Parcelable.Creator<BrandResponse> {
        override fun createFromParcel(parcel: Parcel): BrandResponse {
            return BrandResponse(
                parcel.readString(),
                if ( parcel.readInt() != 0 )
                    parcel.readInt()
                else
                    null,
                if ( parcel.readInt() != 0 )
                    parcel.readInt()
                else
                    null,
                if ( parcel.readInt() != 0 ) {
                    // readValue uses the tag written by writeValue to rebuild each item; a count
                    // of 0 leaves the list empty but non-null.
                    val l = parcel.readInt()
                    val meta = arrayListOf<Any>()
                    for (i in 1..l) {
                        meta.add(
                            parcel.readValue(Any::class.java.classLoader)
                        )
                    }
                    meta
                }
                else
                    null,
                if ( parcel.readInt()!=0 ) {
                    val l = parcel.readInt()
                    val data = arrayListOf<BrandProfile>()
                    for (i in 1..l) {
                        data.add(
                            BrandProfile.CREATOR.createFromParcel(parcel)
                        )
                    }
                    data
                }
                else
                    null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BrandResponse?> {
            return arrayOfNulls(size)
        }

    }
}
