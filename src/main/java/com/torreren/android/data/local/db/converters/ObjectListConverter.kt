/*
 * Room type converter between a list of untyped values and a JSON string, reusing one Gson
 * instance; null input becomes an empty list in either direction.
 */
package com.torreren.android.data.local.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson

class ObjectListConverter {

    private val gson = Gson()

    @TypeConverter
    fun serialize(list: List<Any?>?): String {
        if (list != null) {
            return gson.toJson(list)
        }
        return gson.toJson(ArrayList<Any>())
    }

    @TypeConverter
    fun deserialize(json: String?): List<Any> {
        if(json != null) {
            val type = ObjectListTypeToken().type
            // Elements come back as Gson's generic types, so numbers turn into Double: a stored
            // [1, 2] reads back as [1.0, 2.0].
            return gson.fromJson(json, type)
        }
        return ArrayList()
    }

}
