/*
 * View contract for the config screen: it shows the loaded CelebList, confirms saves, and reports
 * errors and API responses under tag and event labels.
 */
package com.torreren.android.config.contract

import com.torreren.android.model.api.CelebList
import com.torreren.android.ui.base.MvpView

interface ConfigView : MvpView {
    fun showConfigList(configList: CelebList)
    fun onConfigSaved()
    fun showError(tag: String, event: String, errorDetail: String?)
    fun logApiResponse(tag: String, event: String, status: String?, responseTime: Int?)
}
