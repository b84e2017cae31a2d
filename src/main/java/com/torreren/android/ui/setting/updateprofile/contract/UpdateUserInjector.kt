/*
 * Injection contract through which a component fills an UpdateUserActivity's dependencies.
 */
package com.torreren.android.ui.setting.updateprofile.contract

import com.torreren.android.ui.setting.updateuserprofile.view.UpdateUserActivity

interface UpdateUserInjector {

    fun inject(updateUserActivity: UpdateUserActivity)

}
