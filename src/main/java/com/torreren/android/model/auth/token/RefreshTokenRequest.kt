/*
 * Builds the JSON body of a refresh-token request from a grant type and a refresh token,
 * serialized by Gson under grant_type and refresh_token. It can be filled through the two-argument
 * constructor, or through the empty constructor and then the setters. For parceling, the two
 * strings are written and read in the same order: grantType first, then refreshToken.
 */
package com.torreren.android.model.auth.token

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A Json object that represents the data for the contents of the refresh token request
 */
class RefreshTokenRequest : Parcelable {

    @Expose
    @SerializedName("grant_type")
    private var grantType: String? = null

    @Expose
    @SerializedName("refresh_token")
    private var refreshToken: String? = null

    constructor(
        grantType: String?,
        refreshToken: String?
    ) {
        this.grantType = grantType
        this.refreshToken = refreshToken
    }

    /**
     * Both fields stay null until setGrantType and setRefreshToken are called.
     */
    constructor() : this(null, null)

    fun setGrantType(grantType: String) {
        this.grantType = grantType
    }

    fun setRefreshToken(refreshToken: String) {
        this.refreshToken = refreshToken
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Both values are nullable strings, so they are written without presence flags, and the order
     * must match createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(grantType)
        parcel.writeString(refreshToken)
    }

    class RefreshTokenRequestCreator : Parcelable.Creator<RefreshTokenRequest> {
        override fun createFromParcel(parcel: Parcel): RefreshTokenRequest {
            return RefreshTokenRequest(
                grantType = parcel.readString(),
                refreshToken = parcel.readString()
            )
        }

        override fun newArray(i: Int): Array<RefreshTokenRequest?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RefreshTokenRequest> =
            RefreshTokenRequestCreator()
    }
}
