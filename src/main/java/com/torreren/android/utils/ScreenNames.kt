package com.torreren.android.utils

/** Screen labels that analytics events carry. */
object ScreenNames {
    const val chat = "Chat"
}
