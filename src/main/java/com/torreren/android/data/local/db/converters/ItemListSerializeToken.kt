/*
 * Gson type token for ArrayList<CardDetails>, used when writing JSON.
 */
package com.torreren.android.data.local.db.converters

import com.torreren.android.d.e.a.card.CardDetails
import com.google.gson.reflect.TypeToken

class ItemListSerializeToken: TypeToken<ArrayList<CardDetails>>()
