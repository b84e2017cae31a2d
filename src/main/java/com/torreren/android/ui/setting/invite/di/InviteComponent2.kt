/*
 * Declares one method that injects dependencies into an InviteActivity.
 */
package com.torreren.android.ui.setting.invite.di

import com.torreren.android.ui.setting.invite.view.InviteActivity

interface InviteComponent2 {
    fun inject(application: InviteActivity)
}
