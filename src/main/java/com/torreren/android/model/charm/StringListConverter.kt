/*
 * Room converter that stores a List<String> as Gson JSON text, such as ["a","b"]. A null list
 * becomes an empty string, and null or empty text reads back as the immutable
 * Collections.emptyList, so callers cannot add to it.
 */
package com.torreren.android.model.charm

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Collections

class StringListConverter {

    private val gson = Gson()

    @TypeConverter
    fun listToString(list: List<String>?): String {
        return if (list == null) {
            ""
        } else {
            gson.toJson(list)
        }
    }

    @TypeConverter
    fun stringToList(data: String?): List<String> {
        if (data == null || data.isEmpty()) {
            return Collections.emptyList()
        }
        val listType = object : TypeToken<List<String>>() {}.type
        return gson.fromJson<List<String>>(data, listType)
    }

}
