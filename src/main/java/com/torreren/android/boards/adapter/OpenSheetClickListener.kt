/*
 * A shared click listener that posts the string event "OpenRequestsSheet" on the default EventBus.
 */
package com.torreren.android.boards.adapter

import android.view.View
import org.greenrobot.eventbus.EventBus

internal object OpenSheetClickListener : View.OnClickListener{

    override fun onClick(v: View?) {
        EventBus.getDefault().post("OpenRequestsSheet")
    }

}
