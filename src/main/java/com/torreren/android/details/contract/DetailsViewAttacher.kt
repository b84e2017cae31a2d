/*
 * Lets an implementer bind itself to a VideoDetailsActivity as its view.
 */
package com.torreren.android.details.contract

import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity

interface DetailsViewAttacher {
    fun attachView(activity: VideoDetailsActivity)
}
