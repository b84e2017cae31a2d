/*
 * Gson type token for ArrayList<CardDetails>, used when reading JSON back.
 */
package com.torreren.android.data.local.db.converters

import com.torreren.android.d.e.a.card.CardDetails
import com.google.gson.reflect.TypeToken

class ItemListDeserializeToken: TypeToken<ArrayList<CardDetails>>()
