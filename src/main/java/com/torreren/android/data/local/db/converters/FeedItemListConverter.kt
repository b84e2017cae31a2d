/*
 * Room type converter that stores an ArrayList of BannerItem as one JSON string column and
 * rebuilds it with a new Gson instance on each call.
 */
package com.torreren.android.data.local.db.converters

import androidx.room.TypeConverter
import com.torreren.android.feed.model.BannerItem
import com.google.gson.Gson
import java.io.Serializable

class FeedItemListConverter : Serializable {

    @TypeConverter
    fun serialize(list: ArrayList<BannerItem>?): String? {
        // Null passes through both ways: a null list becomes a NULL column, and a NULL column
        // reads back as null.
        list?.let {
            return Gson().toJson(list, FeedItemListSerializeToken().type)
        }
        return null
    }

    @TypeConverter
    fun deserialize(json: String?): ArrayList<BannerItem>? {
        json?.let {
            return Gson().fromJson(json, FeedItemListDeserializeToken().type)
        }
        return null
    }

}
