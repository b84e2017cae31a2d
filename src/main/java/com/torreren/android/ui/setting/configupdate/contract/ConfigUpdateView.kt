/*
 * Lists the callbacks that ConfigUpdatePresenter uses to report configuration loading, updating
 * and logging to its screen.
 */
package com.torreren.android.ui.setting.configupdate.contract

import com.torreren.android.ui.base.MvpView
import com.torreren.android.model.api.CelebList

interface ConfigUpdateView : MvpView {
    fun onConfigUpdated();

    fun showConfigList(celebList : CelebList);

    fun showUpdateSuccess();

    /**
     * The presenter passes the response status as message, and responseTime may be null.
     */
    fun trackEvent(location: String, event: String, message: String?, responseTime: Int?)
    fun showError(location: String, event: String, message: String?)
}
