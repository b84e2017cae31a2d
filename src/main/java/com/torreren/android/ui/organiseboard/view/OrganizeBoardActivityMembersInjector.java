/*
 * Sets an OrganizeBoardActivity's organizeBoardPresenter field to the given presenter; it does
 * nothing else and does not check for null.
 */
package com.torreren.android.ui.organiseboard.view;

import com.torreren.android.organiseboard.presenter.OrganizeBoardPresenter;

public final class OrganizeBoardActivityMembersInjector {
    public static void injectPresenter(OrganizeBoardActivity instance, OrganizeBoardPresenter presenter) {
        instance.organizeBoardPresenter = presenter;
    }
}
