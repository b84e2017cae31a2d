/*
 * Builds a ContactsPresenter by delegating to contactsModule.providePresenter with the store,
 * disposable container and scheduler provider. checkNotNullFromProvides throws
 * NullPointerException when the module returns null. DaggerContactsComponent calls the static
 * method once per injection.
 */
package com.torreren.android.ui.setting.contacts.contract;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.setting.contacts.presenter.ContactsPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContactsPresenter_Factory implements Provider {
	
	public static ContactsPresenter provideContactsPresenter(ContactsModule contactsModule, AppStore appDataManager, io.reactivex.disposables.CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider) {
		return Preconditions.checkNotNullFromProvides(contactsModule.
				providePresenter(appDataManager, compositeDisposable, schedulerProvider));
	}
	
	@Override
	public ContactsPresenter get() {
		return null;
	}
}
