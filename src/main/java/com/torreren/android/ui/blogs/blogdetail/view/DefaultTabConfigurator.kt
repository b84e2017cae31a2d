/*
 * Supplies a TabLayoutMediator strategy that leaves every tab as created, setting no text or icon.
 */
package com.torreren.android.ui.blogs.blogdetail.view

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

internal object DefaultTabConfigurator : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // No op configuration
    }
}
