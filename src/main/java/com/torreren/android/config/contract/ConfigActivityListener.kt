/*
 * Contract through which a FullConfigActivity is handed over to be bound.
 */
package com.torreren.android.config.contract

import com.torreren.android.ui.preference.view.FullConfigActivity

interface ConfigActivityListener {
    fun bindActivity(configActivity: FullConfigActivity)
}
