/*
 * Gson type token for ArrayList<Article>, used when reading JSON back.
 */
package com.torreren.android.data.local.db.converters

import com.torreren.android.d.e.a.trendingblogs.Article
import com.google.gson.reflect.TypeToken

class TrendingBlogListDeserializeToken: TypeToken<ArrayList<Article>>()
