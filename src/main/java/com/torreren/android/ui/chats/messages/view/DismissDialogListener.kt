/*
 * A dialog button listener that only dismisses its dialog; the permission dialog uses it for
 * Decline.
 */
package com.torreren.android.ui.chats.messages.view

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
