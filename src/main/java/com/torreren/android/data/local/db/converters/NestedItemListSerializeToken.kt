/*
 * Gson type token for ArrayList<OverlayLabel>, used when writing JSON.
 */
package com.torreren.android.data.local.db.converters

import com.torreren.android.card.model.OverlayLabel
import com.google.gson.reflect.TypeToken

class NestedItemListSerializeToken: TypeToken<ArrayList<OverlayLabel>>()
