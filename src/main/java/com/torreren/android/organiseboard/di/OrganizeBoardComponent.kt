/*
 * Declares one inject method taking an OrganizeBoardActivity, the hook for filling its fields.
 */
package com.torreren.android.organiseboard.di

import com.torreren.android.ui.organiseboard.view.OrganizeBoardActivity

interface OrganizeBoardComponent {

    fun inject(activity: OrganizeBoardActivity)
}
