/*
 * Callback told which CommonVideoFragment a header was attached to.
 */
package com.torreren.android.header.contract

import com.torreren.android.header.ui.CommonVideoFragment

interface HeaderAttachListener {
    fun onHeaderAttached(videoFragment: CommonVideoFragment)
}
