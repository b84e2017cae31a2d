/*
 * Callbacks the contacts presenter uses to show the loaded list or report a failure.
 */
package com.torreren.android.ui.setting.contacts.contract

import com.torreren.android.ui.base.MvpView
import com.torreren.android.campaign.model.MediaItem

interface ContactsView : MvpView {
    fun showContacts(contacts: ArrayList<MediaItem>?)
    fun showError()
}
