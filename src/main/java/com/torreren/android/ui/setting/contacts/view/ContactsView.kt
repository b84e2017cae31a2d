/*
 * Declares the invite action for one MediaItem contact and its completion hook.
 */
package com.torreren.android.ui.setting.contacts.view

import com.torreren.android.campaign.model.MediaItem

interface ContactsView {
    fun onInviteComplete()
    fun inviteContact(mediaItem: MediaItem)
}
