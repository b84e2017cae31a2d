/*
 * Dialog button listener that cancels the clicked dialog; a null dialog is ignored.
 */
package com.torreren.android.ui.mainactivity.ui

import android.content.DialogInterface

internal object CancelClickListener :
    DialogInterface.OnClickListener {
    override fun onClick(
        di: DialogInterface?,
        i: Int
    ) {
        di?.cancel()
    }
}
