/*
 * Gson type token for ArrayList<BannerItem>, used when writing JSON.
 */
package com.torreren.android.data.local.db.converters

import com.torreren.android.feed.model.BannerItem
import com.google.gson.reflect.TypeToken

class FeedItemListSerializeToken: TypeToken<ArrayList<BannerItem>>()
