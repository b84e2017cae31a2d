/*
 * Wraps a server reply around a QuestionWithAnswers payload, together with status fields and
 * free-form meta entries, and makes the whole envelope Parcelable. Writing and reading follow the
 * same sequence: status, optional code and time, optional meta list, optional data, then message.
 * The nested data delegates to its own writeToParcel and CREATOR, so its layout sits inline inside
 * this one.
 */
package com.torreren.android.model.question

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponse(
    @SerializedName("status")
    @Expose
    val status : String?,
    @SerializedName("statusCode")
    @Expose
    val statusCode : Int?,
    @SerializedName("responseTime")
    @Expose
    val responseTime : Int?,
    @SerializedName("meta")
    @Expose
    val meta : List<Any?>?,
    @SerializedName("data")
    @Expose
    val data : QuestionWithAnswers?,
    @SerializedName("message")
    @Expose
    val message : String?

):Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(status)
        if (statusCode == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(statusCode)
        }
        if (responseTime == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(responseTime)
        }
        if (meta == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(meta.size)
            // Meta elements are untyped, so each goes through writeValue, which tags the value
            // with its type. This only works for kinds that Parcel.writeValue supports.
            for (v in meta) {
                writeValue(v)
            }
        }
        if (data == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Data is written inline after a 1 marker, which createFromParcel checks before it
            // delegates to QuestionWithAnswers.CREATOR.
            data.writeToParcel(dest, 0)
        }
        writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApiResponse> {
            override fun createFromParcel(parcel: Parcel): ApiResponse = with(parcel) {
                ApiResponse(readString(),
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) {
                        null
                    } else {
                        val size = readInt()
                        // The list is presized to the count that was written, and exactly that
                        // many values are read back with readValue.
                        val tmpMeta = ArrayList<Any?>(size)
                        for (i in 0 until size) {
                            tmpMeta.add(readValue(Any::class.java.classLoader))
                        }
                        tmpMeta
                    }, if (readInt() != 0) QuestionWithAnswers.CREATOR.createFromParcel(parcel) else null, readString())
            }

            override fun newArray(size: Int) = arrayOfNulls<ApiResponse>(size)
        }
    }
}
