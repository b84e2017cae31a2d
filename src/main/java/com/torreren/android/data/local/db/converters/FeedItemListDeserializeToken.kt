/*
 * Gson type token for ArrayList<BannerItem>, used when reading JSON back.
 */
package com.torreren.android.data.local.db.converters

import com.torreren.android.feed.model.BannerItem
import com.google.gson.reflect.TypeToken

class FeedItemListDeserializeToken: TypeToken<ArrayList<BannerItem>>()
