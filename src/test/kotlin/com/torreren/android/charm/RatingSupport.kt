/*
 * Shared helpers for the charm tests: rateCharm drives the rating dialog from the screen's menu,
 * and shownRatings collects the rating badges a view tree shows.
 */
package com.torreren.android.charm

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.signInWithEmail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A signed-in user rates charm [id] [stars] stars from its screen's menu (as in CharmActionsTest.rateCharmFromMenu); lists then carry the charm's rating. */
fun rateCharm(id: Int, stars: Float = 4f) {
    signInWithEmail()
    val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", id)
    val screen = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get()
    // check throws IllegalStateException when idleUntil gives up, which fails whichever test
    // called this helper.
    check(idleUntil { (screen.findViewById<RecyclerView>(R.id.rvItem).adapter?.itemCount ?: 0) > 0 })
    screen.findViewById<View>(R.id.iv_menu).performClick()
    shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.menu_rate).performClick()
    val dialog = ShadowDialog.getLatestDialog()
    dialog.findViewById<RatingBar>(R.id.rating_bar).rating = stars
    dialog.findViewById<Button>(R.id.btn_sbmit_rating).performClick()
    // The app's toasts carry their own view, so success is found by the text of tv_toast in any
    // toast shown so far; the helper returns only after "rated" appears.
    check(idleUntil { shadowOf(RuntimeEnvironment.getApplication()).shownToasts.any { it.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString() == "rated" } })
}

/** The rating badges shown under [view] (charm rows in any list). */
fun shownRatings(view: View): List<String> = when {
    // A group contributes the badges of all its children in order, so a whole list can be passed
    // in; a hidden badge is left out.
    view is ViewGroup -> (0 until view.childCount).flatMap { shownRatings(view.getChildAt(it)) }
    view.id == R.id.tv_rating && view.isShown -> listOf((view as TextView).text.toString())
    else -> emptyList()
}
