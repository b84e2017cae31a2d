/*
 * Converts ContentFlags to and from a Base64 string of its Java-serialized bytes for Room,
 * following the same steps as AuxFlagConverter but without tolerating null. encode requires a
 * non-null value, and decode prints and then rethrows any read or cast failure, so a bad stored
 * value surfaces as an exception rather than as null.
 */
package com.torreren.android.model.charm

import android.util.Base64
import androidx.room.TypeConverter
import com.torreren.android.feed.model.ContentFlags
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class ObjectBase64Converter {
    private fun deserialize(serialized: String): ContentFlags {
        return try {
            val data = Base64.decode(serialized, Base64.DEFAULT)
            val inputStream = ByteArrayInputStream(data)
            val objectInputStream = ObjectInputStream(inputStream)
            // The hard cast throws when the stored object is another type, and a stored null also
            // fails it, because ContentFlags is non-null here.
            objectInputStream.readObject() as ContentFlags
        } catch (e: Exception) {
            println(e)
            throw e
        }!!
    }

    private fun serialize(obj: ContentFlags): String {
        return try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(obj)
            objectOutputStream.flush()
            val data: ByteArray = byteArrayOutputStream.toByteArray()
            Base64.encodeToString(data, Base64.DEFAULT)
        } catch (e: Exception) {
            ""
        }
    }


    @TypeConverter
    fun encode(`object`: ContentFlags?): String {
        // The !! throws a NullPointerException for a null value before any serialization starts.
        return serialize(`object`!!)
    }

    @TypeConverter
    fun decode(serialized: String?): ContentFlags {
        // A null column becomes the text "null", which is not a serialized stream, so decoding it
        // throws.
        return deserialize(serialized.toString())
    }
}
