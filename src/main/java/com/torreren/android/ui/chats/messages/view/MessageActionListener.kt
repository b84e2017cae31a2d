/*
 * Declares the callback the message adapter uses to report a tap on a non-text message.
 */
package com.torreren.android.ui.chats.messages.view

interface MessageActionListener {
    fun onMessageClicked(message: String?)
}
