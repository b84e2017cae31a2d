/*
 * Carries one pending upload (a path, an optional local file, several string fields and a type) as
 * a Parcelable so that a list of them can travel in an Intent extra to the upload service.
 */
package com.torreren.android.ui.addphoto.uploads.service

import android.os.Parcel
import android.os.Parcelable
import java.io.File

class UploadItem(val path: String,
                 val file: File?,
                 val charmId: String,
                 val cardId: String,
                 val videoId: String,
                 val comment: String,
                 val option: String,
                 val type: String) : Parcelable {
    /**
     * Fields are written in a fixed order that createFromParcel reads back in the same order, so
     * adding or reordering a field means changing both places together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        // java.io.File is Serializable, so the file goes through writeSerializable and may be
        // null.
        parcel.writeSerializable(file)
        parcel.writeString(charmId)
        parcel.writeString(cardId)
        parcel.writeString(videoId)
        parcel.writeString(comment)
        parcel.writeString(option)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * by reflection when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<UploadItem> {
        override fun createFromParcel(parcel: Parcel): UploadItem {
            // The strings are non-null properties, so readString() is not expected to return null,
            // and the non-null assertion only fails on a malformed parcel.
            return UploadItem(
                parcel.readString()!!,
                parcel.readSerializable() as File?,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<UploadItem?> {
            return arrayOfNulls(size)
        }
    }

}
