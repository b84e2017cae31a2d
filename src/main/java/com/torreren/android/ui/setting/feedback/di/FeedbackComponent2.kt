/*
 * Declares an injection method for a FeedbackActivity's dependencies.
 */
package com.torreren.android.ui.setting.feedback.di

import com.torreren.android.ui.setting.feedback.view.FeedbackActivity

interface FeedbackComponent2 {

   fun inject(feedbackActivity: FeedbackActivity)


}
