package com.torreren.android.utils

/** Request codes of activities started for a result. */
object RequestCodes {
    /** The system image picker of the chat screen. */
    const val pickImage = 1001
}
