/*
 * Callback that BrandBannerAdapter calls when a banner item is tapped.
 */
package com.torreren.android.ui.brand.activity.view

import com.torreren.android.brand.model.ContentItem

interface BrandItemListener {
    fun onItemClicked(type: String?, id: String, charm: ContentItem)
}
