/*
 * Receives the MediaItem2 the user tapped and its adapter position.
 */
package com.torreren.android.gallery.crop

import com.torreren.android.campaign.model.MediaItem2

interface GalleryEventListener {
    fun onPhotoSelected(mediaItem2: MediaItem2, position: Int)
}
