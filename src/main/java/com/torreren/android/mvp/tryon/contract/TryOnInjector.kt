package com.torreren.android.mvp.tryon.contract

import com.torreren.android.ui.charms.tryon.view.TryOnActivity

/**
 * Exposes member injection for TryOnActivity's dependencies.
 */
interface TryOnInjector {

    /* Inject the given activity. */
    fun inject(activity: TryOnActivity)
}
