/*
 * Lets a caller hand an AskUsActivity, or null, to whatever implements attachActivity.
 */
package com.torreren.android.ui.askquestion.askus.di

import com.torreren.android.ui.askquestion.askus.view.AskUsActivity

interface AskUsAttachListener {

    fun attachActivity(askUsActivity: AskUsActivity?)
}
