/*
 * Contract for attaching a SubmittedCardsFragment, imported here under the alias
 * UserProfileScreen.
 */
package com.torreren.android.userprofile.view

import com.torreren.android.feed.actions.SubmittedCardsFragment as UserProfileScreen

interface ViewAttacher {
    fun attachView(view: UserProfileScreen)
}
