/*
 * One callback that hands the implementing class the MainActivity instance.
 */
package com.torreren.android.main.contract

import com.torreren.android.ui.mainactivity.ui.MainActivity

interface ActivityBinder {
    fun bindActivity(activity: MainActivity)
}
