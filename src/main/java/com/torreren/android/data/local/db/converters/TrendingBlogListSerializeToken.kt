/*
 * Gson type token for ArrayList<Article>, used when writing JSON.
 */
package com.torreren.android.data.local.db.converters

import com.torreren.android.d.e.a.trendingblogs.Article
import com.google.gson.reflect.TypeToken

class TrendingBlogListSerializeToken: TypeToken<ArrayList<Article>>()
