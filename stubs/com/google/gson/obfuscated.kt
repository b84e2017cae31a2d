// Adapters for Gson classes under their ProGuard names, as the code uses them: m_2 = JsonObject,
// g_2 = JsonArray (ApiService.fetchRawJson's answer), r = JsonSyntaxException (thrown by fromJson).
package com.google.gson

typealias m_2 = JsonObject
typealias g_2 = JsonArray
typealias r = JsonSyntaxException
