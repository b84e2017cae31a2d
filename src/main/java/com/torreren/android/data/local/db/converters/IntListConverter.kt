/*
 * Room type converter between ArrayList<Int> and a JSON string, reusing one Gson instance for both
 * directions.
 */
package com.torreren.android.data.local.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson

class IntListConverter {

    private val gson = Gson()

    @TypeConverter
    fun serialize(list: ArrayList<Int>?): String {
        if (list != null) {
            return gson.toJson(list)
        }
        // A null list is written as the JSON text [] rather than SQL NULL.
        return gson.toJson(ArrayList<Int>())
    }

    @TypeConverter
    fun deserialize(json: String?): ArrayList<Int> {
        if(json != null) {
            val type = IntListTypeToken().type
            return gson.fromJson(json, type)
        }
        // A NULL column reads back as an empty mutable list instead of null.
        return ArrayList()
    }


}
