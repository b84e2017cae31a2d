package com.torreren.android.posts.contract

import com.torreren.android.ui.looks.activity.view.PostsActivity

/**
 * <h1>PostsActivityInjector</h1>
 * Injector interface to inject PostsActivity
 */

interface PostsActivityInjector {
    /**
     * Called with the activity whose injected dependencies are to be filled.
     */
    fun inject(activity: PostsActivity)
}
