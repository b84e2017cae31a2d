/*
 * Declares one inject method taking an OnBoardActivity, the hook for filling its fields.
 */
package com.torreren.android.onboard.di

import com.torreren.android.ui.onboarding.view.OnBoardActivity

interface OnBoardComponent2 {

    fun inject(activity: OnBoardActivity)
}
