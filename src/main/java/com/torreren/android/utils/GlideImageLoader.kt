package com.torreren.android.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.manager.RequestManagerTreeNode

/**
 * Entry point of the app's Glide API (the role of the generated GlideApp): hands out the one
 * application-scoped GlideRequests, whose builders are GlideRequest. Its lifecycle is the
 * application's, so requests run until they finish and are never paused with a screen.
 */
object GlideImageLoader {

    @Volatile
    private var requests: GlideRequests? = null

    @JvmStatic
    fun with(context: Context): GlideRequests {
        return requests ?: synchronized(this) {
            requests ?: GlideRequests(
                Glide.get(context), ApplicationLifecycle, EmptyTreeNode, context.applicationContext
            ).also { requests = it }
        }
    }

    @JvmStatic
    fun createRequestManager(context: Context): RequestManager = with(context)

    /** Always started, like Glide's own application lifecycle. */
    private object ApplicationLifecycle : Lifecycle {
        override fun addListener(listener: LifecycleListener) {
            listener.onStart()
        }

        override fun removeListener(listener: LifecycleListener) {}
    }

    private object EmptyTreeNode : RequestManagerTreeNode {
        override fun getDescendants(): Set<RequestManager> = emptySet()
    }
}
