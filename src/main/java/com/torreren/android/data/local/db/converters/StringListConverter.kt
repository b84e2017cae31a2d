/*
 * Room type converter between ArrayList<String> and a JSON string, reusing one Gson instance for
 * both directions.
 */
package com.torreren.android.data.local.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson

class StringListConverter {

    private val gson = Gson()

    @TypeConverter
    fun serialize(list: ArrayList<String>?): String {
        if (list != null) {
            return gson.toJson(list)
        }
        // A null list is written as the JSON text [] rather than SQL NULL.
        return gson.toJson(ArrayList<String>())
    }

    @TypeConverter
    fun deserialize(json: String?): ArrayList<String> {
        if(json != null) {
            val type = StringListTypeToken().type
            return gson.fromJson(json, type)
        }
        // A NULL column reads back as an empty mutable list instead of null.
        return ArrayList()
    }


}
