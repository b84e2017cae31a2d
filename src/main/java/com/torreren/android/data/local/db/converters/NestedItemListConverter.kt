/*
 * Room type converter that stores an ArrayList of OverlayLabel as one JSON string column and
 * rebuilds it with a new Gson instance on each call.
 */
package com.torreren.android.data.local.db.converters

import androidx.room.TypeConverter
import com.torreren.android.card.model.OverlayLabel
import com.google.gson.Gson
import java.io.Serializable

class NestedItemListConverter : Serializable {

    @TypeConverter
    fun serialize(list: ArrayList<OverlayLabel>?): String? {
        // Null passes through both ways: a null list becomes a NULL column, and a NULL column
        // reads back as null.
        list?.let {
            return Gson().toJson(list, NestedItemListSerializeToken().type)
        }
        return null
    }

    @TypeConverter
    fun deserialize(json: String?): ArrayList<OverlayLabel>? {
        json?.let {
            return Gson().fromJson(json, NestedItemListDeserializeToken().type)
        }
        return null
    }

}
