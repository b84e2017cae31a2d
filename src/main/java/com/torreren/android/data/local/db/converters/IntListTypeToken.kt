/*
 * Gson type token keeping ArrayList<Int> element types for deserialization.
 */
package com.torreren.android.data.local.db.converters

import com.google.gson.reflect.TypeToken

class IntListTypeToken : TypeToken<ArrayList<Int>>()
