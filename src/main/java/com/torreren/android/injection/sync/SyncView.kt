/*
 * View contract with one main-thread callback for when a sync completes.
 */
package com.torreren.android.injection.sync

import androidx.annotation.UiThread
import com.torreren.android.ui.base.MvpView

interface SyncView : MvpView {

    @UiThread
    fun onSyncComplete()

}
