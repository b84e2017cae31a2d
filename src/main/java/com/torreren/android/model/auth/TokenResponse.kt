/*
 * Carries the reply to a token request: Gson fills seven nullable strings from the
 * underscore-style JSON keys named in @SerializedName. Only refreshToken and idToken can be read
 * from outside. writeToParcel and TokenResponseCreator move the seven strings in one fixed order,
 * so a change to either must be mirrored in the other.
 */
package com.torreren.android.model.auth

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A Json object that represents the data for the response for the token request
 */
class TokenResponse : Parcelable {

    /**
     * Every field is a val, assigned exactly once in the secondary constructor. The JSON keys use
     * underscores, while the Kotlin names use camel case.
     */
    @Expose
    @SerializedName("access_token")
    private val accessToken: String?

    @Expose
    @SerializedName("expires_in")
    private val expiresIn: String?

    @Expose
    @SerializedName("token_type")
    private val tokenType: String?

    @Expose
    @SerializedName("refresh_token")
    val refreshToken: String?

    @Expose
    @SerializedName("id_token")
    val idToken: String?

    @Expose
    @SerializedName("user_id")
    private val userId: String?

    @Expose
    @SerializedName("project_id")
    private val projectId: String?

    constructor(
        access_token: String?,
        expires_in: String?,
        token_type: String?,
        refresh_token: String?,
        id_token: String?,
        user_id: String?,
        project_id: String?
    ) {
        accessToken = access_token
        expiresIn = expires_in
        tokenType = token_type
        refreshToken = refresh_token
        idToken = id_token
        userId = user_id
        projectId = project_id
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * All seven values are nullable strings, and writeString accepts null directly, so no presence
     * flags are needed here.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(expiresIn)
        parcel.writeString(tokenType)
        parcel.writeString(refreshToken)
        parcel.writeString(idToken)
        parcel.writeString(userId)
        parcel.writeString(projectId)
    }

    class TokenResponseCreator : Parcelable.Creator<TokenResponse> {
        /**
         * Arguments are read in the order they are written, matching writeToParcel from
         * accessToken through projectId.
         */
        override fun createFromParcel(parcel: Parcel): TokenResponse {
            return TokenResponse(
                access_token = parcel.readString(),
                expires_in = parcel.readString(),
                token_type = parcel.readString(),
                refresh_token = parcel.readString(),
                id_token = parcel.readString(),
                user_id = parcel.readString(),
                project_id = parcel.readString()
            )
        }

        override fun newArray(i: Int): Array<TokenResponse?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TokenResponse> = TokenResponseCreator()
    }
}
