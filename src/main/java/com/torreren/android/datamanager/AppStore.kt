package com.torreren.android.datamanager

import com.torreren.android.data.local.db.AppDao
import com.torreren.android.network.api.ApiService
import com.torreren.android.store.prefs.helper.Preferences

/**
 * Combines database, network and preference access, so a single implementation serves all three.
 */
interface AppStore : AppDao, ApiService, Preferences
