/*
 * Declares a single inject method that takes a HelpActivity.
 */
package com.torreren.android.auth.di

import com.torreren.android.ui.help.view.HelpActivity

interface HelpComponent {
    fun inject(helpActivity: HelpActivity)
}
