/*
 * Sets a FullConfigActivity's presenter field to the given ConfigPresenter, with no null check.
 */
package com.torreren.android.ui.preference.view;

import com.torreren.android.config.presenter.ConfigPresenter;

public final class FullConfigActivityMembersInjector {
	public static void injectPresenter(FullConfigActivity instance, ConfigPresenter presenter) {
		instance.presenter = presenter;
	}
}
