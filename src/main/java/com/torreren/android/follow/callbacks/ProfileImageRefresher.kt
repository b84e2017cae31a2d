/*
 * A Runnable that posts one string event on the default EventBus to refresh one user's profile
 * image.
 */
package com.torreren.android.follow.callbacks

import org.greenrobot.eventbus.EventBus

class  ProfileImageRefresher(private  val userId: String) : Runnable {

    override fun run() {
        EventBus.getDefault().post("RefreshProfileImage-"+userId)
    }
}
