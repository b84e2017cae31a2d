/*
 * Declares the injection entry point that supplies dependencies to UserActivityFragment.
 */
package com.torreren.android.activities.di

import com.torreren.android.activities.view.UserActivityFragment

interface ActivitiesComponent {
    fun inject(helloWorldActivity: UserActivityFragment)
}
