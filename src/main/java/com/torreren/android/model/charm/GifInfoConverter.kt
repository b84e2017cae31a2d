/*
 * Provides a Room converter pair for GifInfo. toDbString writes the object with
 * ObjectOutputStream, and fromDbString reads it back. Both methods catch every Exception: a failed
 * read returns null, and a failed write returns an empty string, so errors never reach Room.
 */
package com.torreren.android.model.charm

import android.util.Base64
import androidx.room.TypeConverter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

// Stores GifInfo as the Base64 text of its Java serialization.
class GifInfoConverter {
    private fun decodeBase64(data: String): GifInfo? {
        return try {
            val byteArray = Base64.decode(data, Base64.DEFAULT)
            val byteArrayInputStream = ByteArrayInputStream(byteArray)
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            // The as? cast returns null when the bytes hold an object of another class.
            objectInputStream.readObject() as? GifInfo
        } catch (e: Exception) {
            println(e)
            null
        }
    }

    private fun encodeBase64(flag: GifInfo?): String {
        return try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            // A null GifInfo is written as a serialized null and decodes back to null.
            objectOutputStream.writeObject(flag)
            // The flush pushes buffered object-stream bytes into the array before toByteArray
            // copies it.
            objectOutputStream.flush()
            Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
        } catch (e: Exception) {
            ""
        }
    }

    @TypeConverter
    fun toDbString(box: GifInfo?) = encodeBase64(box)


    @TypeConverter
    fun fromDbString(value: String) = decodeBase64(value)


}
