/*
 * Holds the fields Gson reads from a sign-in reply and lets them pass between Android components
 * as a Parcelable. writeToParcel writes the nine values in a fixed order, and
 * SignInResponseCreator reads them back in that same order, so adding, removing or moving a field
 * means changing both together. The nullable Boolean and Long are written with a leading flag so
 * that null survives the round trip. expiryTime carries no Gson annotations.
 */
package com.torreren.android.model.auth

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A Json object that represents the data for the response for the signin request
 */
class SignInResponse(
    @Expose @SerializedName("kind") private val kind: String?,
    @Expose @SerializedName("localId") val localId: String?,
    @Expose @SerializedName("email") val email: String?,
    @Expose @SerializedName("displayName") private val displayName: String?,
    @Expose @SerializedName("idToken") var idToken: String?,
    @Expose @SerializedName("registered") private val registered: Boolean?,
    @Expose @SerializedName("refreshToken") var refreshToken: String?,
    @Expose @SerializedName("expiresIn") private val expiresIn: String?,
    var expiryTime: Long?
) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(kind)
        parcel.writeString(localId)
        parcel.writeString(email)
        parcel.writeString(displayName)
        parcel.writeString(idToken)
        // The nullable Boolean is stored as a presence flag and then, only if present, its value:
        // true writes 1 then 1, false writes 1 then 0, and null writes a single 0.
        if (registered != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (registered) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(refreshToken)
        parcel.writeString(expiresIn)
        // Same flag-then-value layout as registered. The creator reads the flag first and the long
        // only after it, so these two writes must stay in this order.
        if (expiryTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(expiryTime as Long)
        } else {
            parcel.writeInt(0)
        }
    }

    class SignInResponseCreator : Parcelable.Creator<SignInResponse> {
        override fun createFromParcel(parcel: Parcel): SignInResponse {
            // Named arguments are evaluated in the order they are written here, which matches the
            // write order. For registered, the first readInt is the flag and the second is the
            // value.
            return SignInResponse(
                kind = parcel.readString(),
                localId = parcel.readString(),
                email = parcel.readString(),
                displayName = parcel.readString(),
                idToken = parcel.readString(),
                registered = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                refreshToken = parcel.readString(),
                expiresIn = parcel.readString(),
                expiryTime = if (parcel.readInt() != 0) parcel.readLong() else null
            )
        }

        override fun newArray(i: Int): Array<SignInResponse?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignInResponse> = SignInResponseCreator()
    }
}
