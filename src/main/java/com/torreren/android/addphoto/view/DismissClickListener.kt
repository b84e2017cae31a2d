/*
 * Shared dialog button listener that closes whichever dialog reported the click, whatever button
 * was pressed.
 */
package com.torreren.android.addphoto.view

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
