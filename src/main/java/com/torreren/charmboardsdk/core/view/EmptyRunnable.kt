/*
 * A shared Runnable that does nothing; CharmOverlayView keeps it as noOp.
 */
package com.torreren.charmboardsdk.core.view

internal object EmptyRunnable : Runnable {
    override fun run() {}
}
