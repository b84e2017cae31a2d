/*
 * Declares the screen callbacks ActivitiesPresenter drives: showing fetched notifications, hiding
 * the loader, offering a retry, and sending analytics events and API results.
 */
package com.torreren.android.activities.di

import com.torreren.android.feed.model2.NotificationData
import com.torreren.android.ui.base.MvpView
import java.util.ArrayList

interface  ActivitiesView : MvpView {

    fun showActivities(activities: ArrayList<NotificationData>)
    fun trackEvent(category: String, action: String, label: String)
    fun trackApiResponse(
        category: String, action: String, label: String?,
        statusCode: Int?
    )
    fun hideLoading()
    fun showRetryDialog()
}
