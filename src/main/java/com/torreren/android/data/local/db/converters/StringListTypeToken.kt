/*
 * Gson type token keeping ArrayList<String> element types for deserialization.
 */
package com.torreren.android.data.local.db.converters

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<ArrayList<String>>()
