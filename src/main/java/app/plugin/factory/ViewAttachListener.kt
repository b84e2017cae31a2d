/*
 * Callback interface that receives a CharmOverlayView when that view is attached.
 */
package app.plugin.factory

import com.torreren.charmboardsdk.core.view.CharmOverlayView

interface ViewAttachListener {
    fun onViewAttached(view: CharmOverlayView)
}
