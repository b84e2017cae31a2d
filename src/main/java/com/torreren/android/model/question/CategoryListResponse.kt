/*
 * Wraps a list of CategoryItem entries in a JSON envelope with status, statusCode, responseTime,
 * meta and message, and copies the whole envelope through a Parcel. writeToParcel emits status,
 * the two flagged ints, the flagged meta list, the flagged data list and message in that order,
 * and CREATOR reads them back in the same sequence. Each CategoryItem writes and reads its own
 * four strings through CategoryItem's writeToParcel and CREATOR, so this class handles only the
 * counts and presence flags around them.
 */
package com.torreren.android.model.question

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryListResponse(

    @field:Expose
    @field:SerializedName(value = "status")
    val status: String?,

    @field:Expose
    @field:SerializedName(value = "statusCode")
    val statusCode: Int?,

    @field:Expose
    @field:SerializedName(value = "responseTime")
    val responseTime: Int?,
    @field:Expose
    @field:SerializedName(value = "meta")
    val meta: List<Any?>?,

    @field:Expose
    @field:SerializedName(value = "data")
    val data: ArrayList<CategoryItem>?,

    @field:Expose
    @field:SerializedName(value = "message")
    val message: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryListResponse> =
            object : Parcelable.Creator<CategoryListResponse> {
                override fun createFromParcel(source: Parcel): CategoryListResponse {
                    val status = source.readString()
                    val statusCode: Int?
                    statusCode = if (source.readInt() != 0) {
                        source.readInt()
                    } else {
                        null
                    }
                    val responseTime: Int?
                    responseTime = if (source.readInt() != 0) {
                        source.readInt()
                    } else {
                        null
                    }
                    val meta: ArrayList<Any?>?
                    if (source.readInt() != 0) {
                        val tmpMeta = source.readInt()
                        meta = ArrayList(tmpMeta)
                        // The meta entries are untyped, so readValue relies on the type tag that
                        // writeValue stored before each element to rebuild it.
                        var i = tmpMeta
                        while (i != 0) {
                            meta.add(source.readValue(Any::class.java.classLoader))
                            --i
                        }
                    } else {
                        meta = null
                    }

                    val data: ArrayList<CategoryItem>?
                    if (source.readInt() != 0) {
                        // The size comes before the entries so the list can be presized; a data
                        // list of three items reads 1, 3, then three CategoryItem records.
                        val tmpData = source.readInt()
                        data = ArrayList(tmpData)
                        var i = tmpData
                        while (i != 0) {
                            data.add(
                                CategoryItem.CREATOR.createFromParcel(
                                    source
                                )
                            )
                            --i
                        }
                    } else {
                        data = null
                    }
                    val message = source.readString()
                    return CategoryListResponse(status, statusCode, responseTime, meta, data, message)
                }

                override fun newArray(size: Int): Array<CategoryListResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is preceded by 1 when present and 0 when null
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // status and message use writeString, which encodes null itself and so needs no separate
        // flag.
        dest.writeString(status)
        if (statusCode != null) {
            dest.writeInt(1)
            dest.writeInt(statusCode)
        } else {
            dest.writeInt(0)
        }
        if (responseTime != null) {
            dest.writeInt(1)
            dest.writeInt(responseTime)
        } else {
            dest.writeInt(0)
        }
        if (meta != null) {
            dest.writeInt(1)
            dest.writeInt(meta.size)
            // writeValue accepts only types that Parcel knows how to marshal, so a meta entry of
            // any other type makes this write throw.
            for (e: Any? in meta) {
                dest.writeValue(e)
            }
        } else {
            dest.writeInt(0)
        }
        if (data != null) {
            dest.writeInt(1)
            dest.writeInt(data.size)
            for (e: CategoryItem in data) {
                e.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(message)
    }
}
