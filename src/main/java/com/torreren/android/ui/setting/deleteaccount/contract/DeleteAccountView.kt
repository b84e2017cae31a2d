/*
 * Screen callbacks for account deletion: showing details, asking for confirmation, and handling
 * the app configuration returned after deletion.
 */
package com.torreren.android.ui.setting.deleteaccount.contract

import com.torreren.android.ui.base.MvpView
import com.torreren.android.model.response.AppConfigResponse

interface DeleteAccountView : MvpView {
    fun showDeletionDetails(title: String, info: String, label: String?, serverResponse: Int? = null)
    fun onAccountDeleted(appConfig: AppConfigResponse)
    fun showConfirmation(title: String, info: String, label: String)
}
