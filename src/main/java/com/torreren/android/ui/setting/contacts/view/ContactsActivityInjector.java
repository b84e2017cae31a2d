/*
 * Stores a supplied ContactsPresenter in a ContactsActivity's contactsPresenter field without
 * checks, so null is stored as given.
 */
package com.torreren.android.ui.setting.contacts.view;

import com.torreren.android.ui.setting.contacts.presenter.ContactsPresenter;

public final class ContactsActivityInjector {
  public static void injectPresenter(ContactsActivity instance,
      ContactsPresenter presenter) {
    instance.contactsPresenter = presenter;
  }
}
