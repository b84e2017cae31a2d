/*
 * Room converter that stores an ArrayList<String> as Gson JSON text. A null list is written as an
 * empty string, and null or empty text reads back as a new empty list, so a stored null never
 * returns as null.
 */
package com.torreren.android.model.charm

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringArrayListConverter {
    private val gson = Gson()

    @TypeConverter
    fun listToString(list: ArrayList<String>?): String {
        return if (list == null) {
            ""
        } else {
            gson.toJson(list)
        }
    }

    @TypeConverter
    fun stringToList(data: String?): ArrayList<String> {
        if (data == null || data.isEmpty()) {
            return arrayListOf()
        }
        val listType = object : TypeToken<ArrayList<String>>() {}.type
        return gson.fromJson<ArrayList<String>>(data, listType)
    }

}
