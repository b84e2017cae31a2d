/*
 * Gson type token for ArrayList<OverlayLabel>, used when reading JSON back.
 */
package com.torreren.android.data.local.db.converters

import com.torreren.android.card.model.OverlayLabel
import com.google.gson.reflect.TypeToken

class NestedItemListDeserializeToken: TypeToken<ArrayList<OverlayLabel>>()
