/*
 * Callback that is handed a CollectionFragment through onLoaded.
 */
package com.torreren.android.ui.collection.user.di

import com.torreren.android.collection.view.CollectionFragment

public interface CollectionCallback {

    public fun onLoaded(fragment: CollectionFragment)
}
