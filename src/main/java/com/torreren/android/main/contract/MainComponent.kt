package com.torreren.android.main.contract

import com.torreren.android.ui.mainactivity.ui.MainActivity

/**
 * Object graph for MainActivity; DaggerMainComponent builds it from AppModule and HomeModule.
 */
interface MainComponent {
    fun inject(activity: MainActivity)
}
