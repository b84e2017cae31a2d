/*
 * Declares the hook through which a dependency graph fills the injected fields of ConfigActivity.
 */
package com.torreren.android.ui.setting.configupdate.contract

import com.torreren.android.ui.setting.updateprefrence.view.ConfigActivity

interface ConfigActivityInjector {
    fun inject(configActivity: ConfigActivity)
}
