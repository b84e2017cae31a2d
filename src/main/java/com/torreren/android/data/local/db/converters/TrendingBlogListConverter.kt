/*
 * Room type converter that stores an ArrayList of Article as one JSON string column and rebuilds
 * it with a new Gson instance on each call.
 */
package com.torreren.android.data.local.db.converters

import androidx.room.TypeConverter
import com.torreren.android.d.e.a.trendingblogs.Article
import com.google.gson.Gson
import java.io.Serializable

class TrendingBlogListConverter : Serializable {

    @TypeConverter
    fun serialize(list: ArrayList<Article>?): String? {
        // Null passes through both ways: a null list becomes a NULL column, and a NULL column
        // reads back as null.
        list?.let {
            return Gson().toJson(list, TrendingBlogListSerializeToken().type)
        }
        return null
    }

    @TypeConverter
    fun deserialize(json: String?): ArrayList<Article>? {
        json?.let {
            return Gson().fromJson(json, TrendingBlogListDeserializeToken().type)
        }
        return null
    }


}
