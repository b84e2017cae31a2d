package com.torreren.android.model.charm

import androidx.room.TypeConverter
import com.google.gson.Gson

class IntegerListConverter {
    private val gson = Gson()

    @TypeConverter
    fun stringToIntegerList(value: String?): List<Int> {
        // Expects JSON array text. For example, "[3,7]" becomes a list of 3 and 7; a null list,
        // stored as "null", or a NULL column reads back as an empty list.
        return (Gson().fromJson(value, Array<Int>::class.java) as Array<Int>?)?.asList() ?: emptyList()
    }

    @TypeConverter
    fun integerListToString(list: List<Int>?): String {
        return Gson().toJson(list)
    }
}
