/*
 * Callback through which a SuggestProductFragment is handed to a listener.
 */
package com.torreren.android.di.component.activity

import com.torreren.android.suggestproduct.ui.SuggestProductFragment

interface SuggestionResultCallback {
    fun onResult(fragment: SuggestProductFragment)
}
