/*
 * Lets Room keep an AuxFlag in one text column: encode Java-serializes the object and
 * Base64-encodes the bytes, and decode reverses those steps. Both directions swallow failures, so
 * encode can return an empty string and decode can return null.
 */
package com.torreren.android.model.charm

import android.util.Base64
import androidx.room.TypeConverter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class AuxFlagConverter {
    private fun deserialize(serialized: String): AuxFlag? {
        return try {
            val data = Base64.decode(serialized, Base64.DEFAULT)
            val inputStream = ByteArrayInputStream(data)
            val objectInputStream = ObjectInputStream(inputStream)
            // as? gives null instead of throwing when the stored object is some other type.
            objectInputStream.readObject() as? AuxFlag
        } catch (e: Exception) {
            println(e)
            null
        }
    }

    private fun serialize(obj: AuxFlag?): String {
        return try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            // A null AuxFlag is written as a serialized null, which decodes back to null.
            objectOutputStream.writeObject(obj)
            objectOutputStream.flush()
            val data: ByteArray = byteArrayOutputStream.toByteArray()
            // Base64.DEFAULT adds line breaks to long output, and decoding with the same flag
            // accepts them.
            Base64.encodeToString(data, Base64.DEFAULT)
        } catch (e: Exception) {
            ""
        }
    }


    @TypeConverter
    fun encode(`object`: AuxFlag?): String {
        return serialize(`object`)
    }

    @TypeConverter
    fun decode(serialized: String): AuxFlag? {
        return deserialize(serialized)
    }
}
