/*
 * Contract through which a GalleryFragment is passed along once attached.
 */
package com.torreren.android.gallery.contract

import com.torreren.android.gallery.crop.GalleryFragment

interface GalleryViewListener {
    fun onViewAttached(view: GalleryFragment)
}
