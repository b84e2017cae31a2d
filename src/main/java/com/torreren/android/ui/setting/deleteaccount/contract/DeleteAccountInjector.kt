/*
 * Declares the injection entry point that fills a DeleteAccount view's dependencies.
 */
package com.torreren.android.ui.setting.deleteaccount.contract

import com.torreren.android.ui.setting.deleteaccount.view.DeleteAccount

interface DeleteAccountInjector {
    fun inject(view: DeleteAccount)
}
