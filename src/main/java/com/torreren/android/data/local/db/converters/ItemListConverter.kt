/*
 * Room type converter that stores an ArrayList of CardDetails as one JSON string column and
 * rebuilds it with a new Gson instance on each call.
 */
package com.torreren.android.data.local.db.converters

import androidx.room.TypeConverter
import com.torreren.android.d.e.a.card.CardDetails
import com.google.gson.Gson
import java.io.Serializable

class ItemListConverter : Serializable {

    @TypeConverter
    fun serialize(list: ArrayList<CardDetails>?): String? {
        // Null passes through both ways: a null list becomes a NULL column, and a NULL column
        // reads back as null.
        list?.let {
            return Gson().toJson(list, ItemListSerializeToken().type)
        }
        return null
    }

    @TypeConverter
    fun deserialize(json: String?): ArrayList<CardDetails>? {
        json?.let {
            return Gson().fromJson(json, ItemListDeserializeToken().type)
        }
        return null
    }

}
