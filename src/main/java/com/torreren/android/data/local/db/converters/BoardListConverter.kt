/*
 * Room type converter that stores an ArrayList of UserProfile as one JSON string column and
 * rebuilds it with a new Gson instance on each call.
 */
package com.torreren.android.data.local.db.converters

import androidx.room.TypeConverter
import com.torreren.android.network.model.user.UserProfile
import com.google.gson.Gson
import java.io.Serializable

class BoardListConverter : Serializable {

    @TypeConverter
    fun serialize(list: ArrayList<UserProfile>?): String? {
        // Null passes through both ways: a null list becomes a NULL column, and a NULL column
        // reads back as null.
        list?.let {
            return Gson().toJson(list, BoardListSerializeToken().type)
        }
        return null
    }

    @TypeConverter
    fun deserialize(json: String?): ArrayList<UserProfile>? {
        json?.let {
            return Gson().fromJson(json, BoardListDeserializeToken().type)
        }
        return null
    }

}
