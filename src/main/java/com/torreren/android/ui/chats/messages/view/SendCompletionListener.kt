/*
 * Completion callback for the chat message multi-path update: on failure it logs the database
 * error's message under the "Sending message" tag, and on success it does nothing.
 */
package com.torreren.android.ui.chats.messages.view

import android.util.Log

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

internal object SendCompletionListener : DatabaseReference.CompletionListener {
    override fun onComplete(error: DatabaseError?, ref: DatabaseReference) {
        error?.let { Log.e("Sending message", it.message) }
    }
}
