/*
 * A shared dialog button listener that dismisses the dialog it was clicked in.
 */
package com.torreren.android.follow.callbacks

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }

}
