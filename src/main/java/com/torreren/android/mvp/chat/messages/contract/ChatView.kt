/*
 * View contract whose one extra method displays an UploadStatus result.
 */
package com.torreren.android.mvp.chat.messages.contract

import com.torreren.android.campaign.model.UploadStatus
import com.torreren.android.ui.base.MvpView

interface ChatView : MvpView {

    fun showMessages(charms: UploadStatus)
}
