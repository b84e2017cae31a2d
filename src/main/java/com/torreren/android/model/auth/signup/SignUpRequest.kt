/*
 * Builds the JSON body of a sign-up request from a flag, an email and a password, which Gson
 * serializes under the names given in @SerializedName. The request can be filled either all at
 * once through the three-argument constructor, or step by step through the empty constructor and
 * the setters. It is also Parcelable: the flag is written as an int, followed by the two strings,
 * and the creator reads them back in that order.
 */
package com.torreren.android.model.auth.signup

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A Json object that represents the data for the contents of sign up request
 */
class SignUpRequest : Parcelable {

    /**
     * Starts as false unless a constructor or setReturnSecureToken changes it.
     */
    @Expose
    @SerializedName("returnSecureToken")
    private var returnSecureToken = false

    @Expose
    @SerializedName("email")
    private var email: String? = null

    @Expose
    @SerializedName("password")
    private var password: String? = null

    constructor(
        returnSecureToken: Boolean,
        email: String?,
        password: String?
    ) {
        this.returnSecureToken = returnSecureToken
        this.email = email
        this.password = password
    }

    /**
     * Every field starts as false or null until the setters are called.
     */
    constructor() : this(false, null, null)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // The Boolean is stored as 1 or 0, and createFromParcel treats any non-zero int as true.
        parcel.writeInt(if (returnSecureToken) 1 else 0)
        parcel.writeString(email)
        parcel.writeString(password)
    }

    class SignUpRequestCreator : Parcelable.Creator<SignUpRequest> {
        override fun createFromParcel(parcel: Parcel): SignUpRequest {
            return SignUpRequest(
                returnSecureToken = parcel.readInt() != 0,
                email = parcel.readString(),
                password = parcel.readString()
            )
        }

        override fun newArray(i: Int): Array<SignUpRequest?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignUpRequest> =
            SignUpRequestCreator()
    }

    /**
     * These setters take non-null values, although the constructors still allow email and password
     * to be null.
     */
    fun setEmail(email: String) {
        this.email = email
    }

    fun setPassword(password: String) {
        this.password = password
    }

    fun setReturnSecureToken(returnSecureToken: Boolean) {
        this.returnSecureToken = returnSecureToken
    }


}
