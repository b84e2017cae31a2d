/*
 * Callbacks that HashtagAdapter raises for a tapped hashtag or for its more marker.
 */
package com.torreren.android.feed.widgets

import com.torreren.android.model.charm.Charm

interface HashtagEvents {
    fun onHashtagClick(
        hashtag: String,
        charm: Charm
    )

    fun onMoreClick(charm: Charm)
}
