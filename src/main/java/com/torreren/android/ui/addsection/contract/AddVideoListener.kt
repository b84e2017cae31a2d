/*
 * Callback that hands an AddVideoFragment to the implementing component.
 */
package com.torreren.android.ui.addsection.contract

import com.torreren.android.ui.addsection.addvideo.view.AddVideoFragment

interface AddVideoListener {
    fun attachVideoFragment(fragment: AddVideoFragment)
}
