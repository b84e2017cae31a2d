/*
 * Callback a banner row raises on tap with its ad fields and context.
 */
package com.torreren.android.feed.widgets

import android.content.Context

interface AdClickListener {
    fun onAdClick(
        openId: String, openType: String, link: String, context: Context,
        platform: String?, eventTrigger: String?
    )
}
