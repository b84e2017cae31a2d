/*
 * Gson type token for List<Any>, giving untyped element deserialization.
 */
package com.torreren.android.data.local.db.converters

import com.google.gson.reflect.TypeToken

class ObjectListTypeToken : TypeToken<List<Any>>()
