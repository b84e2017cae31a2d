/*
 * Declares the injection entry point that fills a ContactsActivity's dependencies.
 */
package com.torreren.android.ui.setting.contacts.contract

import com.torreren.android.ui.setting.contacts.view.ContactsActivity

interface ContactsInjector {
    fun inject(view: ContactsActivity)
}
