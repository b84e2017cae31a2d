/*
 * Gson type token for ArrayList<UserProfile>, used when writing JSON.
 */
package com.torreren.android.data.local.db.converters

import com.torreren.android.network.model.user.UserProfile
import com.google.gson.reflect.TypeToken

class BoardListSerializeToken: TypeToken<ArrayList<UserProfile>>()
