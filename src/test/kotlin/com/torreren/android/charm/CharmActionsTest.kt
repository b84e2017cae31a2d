package com.torreren.android.charm

import android.content.Intent
import android.widget.Button
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.idleUntil
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.signInWithEmail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CharmActionsTest {
    @get:Rule val backend = BackendRule()

    private fun openCharm(id: Int): DorroNiaFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", id)
        val screen = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get()
        idleUntil { (screen.findViewById<RecyclerView>(R.id.rvItem).adapter?.itemCount ?: 0) > 0 }
        return screen
    }

    /** A signed-in user rates the charm from its menu; less than one star is refused, a rating reaches the backend and the reopened charm shows it. */
    @Test
    fun rateCharmFromMenu() {
        signInWithEmail()
        val screen = openCharm(1)
        screen.findViewById<android.view.View>(R.id.iv_menu).performClick()
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<android.view.View>(R.id.menu_rate).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val submit = dialog.findViewById<Button>(R.id.btn_sbmit_rating)
        submit.performClick()
        assertEquals("Provide your ratings min 1 star.", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<RatingBar>(R.id.rating_bar).rating = 4f
        submit.performClick()
        val presenter = DorroNiaFragment::class.java.getDeclaredField("dorroNiaPresenter").let { it.isAccessible = true; it.get(screen) as DorroNiaPresenter }
        assertTrue(idleUntil { toast() == "rated" })
        assertEquals("4.0", presenter.getDataManager().fetchFilters(1, presenter.getUserToken()).blockingGet().data!!.charm!!.rating)
        val again = openCharm(1)
        assertEquals("4.0", again.findViewById<android.widget.TextView>(R.id.tv_rating).text.toString())
    }

    private fun presenter(screen: DorroNiaFragment) = DorroNiaFragment::class.java.getDeclaredField("dorroNiaPresenter").let { it.isAccessible = true; it.get(screen) as DorroNiaPresenter }

    /** The text of the latest toast (the app's toasts carry their own view with tv_toast). */
    private fun toast(): String? = ShadowToast.getLatestToast()?.let { text(it) } ?: ShadowToast.getTextOfLatestToast()

    private fun text(toast: android.widget.Toast): String? = toast.view?.findViewById<android.widget.TextView>(R.id.tv_toast)?.text?.toString()

    /** First visible view with [id] in the charm's section list (cards are laid out as the list shows them). */
    private fun inList(screen: DorroNiaFragment, id: Int): android.view.View {
        val list = screen.findViewById<RecyclerView>(R.id.rvItem)
        lateinit var found: android.view.View
        idleUntil { (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<android.view.View>(id) }.firstOrNull { it.visibility == android.view.View.VISIBLE }?.also { found = it } != null }
        return found
    }

    /** "suggest a better product" on a card opens the form; URL and description are checked; a valid one reaches the backend. */
    @Test
    fun suggestProduct() {
        signInWithEmail()
        val screen = openCharm(1)
        inList(screen, R.id.txtBetterProduct).performClick()
        assertEquals(screen.getString(R.string.suggest_a_product), screen.findViewById<android.widget.TextView>(R.id.tv_title_btmsheet).text.toString())
        val submit = screen.findViewById<Button>(R.id.btn_sbmit_prdct)
        screen.findViewById<android.widget.EditText>(R.id.et_producturl).setText("not a link")
        submit.performClick()
        assertEquals(screen.getString(R.string.valid_url), toast())
        screen.findViewById<android.widget.EditText>(R.id.et_producturl).setText("https://shop.example/better-scarf")
        submit.performClick()
        assertEquals(screen.getString(R.string.comment_empty), toast())
        screen.findViewById<android.widget.EditText>(R.id.et_description).setText("Same scarf, cheaper")
        screen.findViewById<android.widget.RadioButton>(R.id.rb_own).isChecked = true
        screen.findViewById<android.widget.EditText>(R.id.et_comment).setText("Found it online")
        submit.performClick()
        assertTrue(idleUntil { org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).shownToasts.any { text(it) == "cardSuggestion received" } })
        assertEquals("", screen.findViewById<android.widget.EditText>(R.id.et_producturl).text.toString())
    }

    /** A suggestion with URL and description but no option picked is sent as well. */
    @Test
    fun suggestProductWithoutOption() {
        signInWithEmail()
        val screen = openCharm(1)
        inList(screen, R.id.txtBetterProduct).performClick()
        screen.findViewById<android.widget.EditText>(R.id.et_producturl).setText("https://shop.example/better-scarf")
        screen.findViewById<android.widget.EditText>(R.id.et_description).setText("Same scarf, cheaper")
        screen.findViewById<Button>(R.id.btn_sbmit_prdct).performClick()
        assertTrue(idleUntil { org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).shownToasts.any { text(it) == "cardSuggestion received" } })
    }

    /** A card saved from the charm screen (the app names the user by its access token) is in the user's collection. */
    @Test
    fun savedCardInOwnCollection() {
        val me = signInWithEmail()
        // home, where the app goes after sign-in, keeps the session's access token
        Robolectric.buildActivity(com.torreren.android.ui.mainactivity.ui.MainActivity::class.java).setup()
        val screen = openCharm(1)
        assertTrue(idleUntil { presenter(screen).getUserToken().isNotEmpty() })
        inList(screen, R.id.save_card).performClick()
        assertTrue(idleUntil { java.net.URL(backend.url + "/v3.6/user/$me/collection?contentType=card").readText().contains("Silk scarf, red") })
    }

    /** A card's image (a card that redirects to its detail) opens the card detail with that card. */
    @Test
    fun cardDetailSave() {
        signInWithEmail()
        val screen = openCharm(1)
        inList(screen, R.id.imgThumbnail).performClick()
        assertTrue(idleUntil { screen.supportFragmentManager.findFragmentById(R.id.charm_detail_parent) != null })
        val detail = screen.supportFragmentManager.findFragmentById(R.id.charm_detail_parent)!!
        assertEquals(1, detail.requireArguments().getParcelable<com.torreren.android.card.model.Card>("card")!!.cardId)
    }

    /** The charm's comments are listed at the end of the screen; a short comment is refused, a posted one is listed and kept by the backend.
     *  A charm without more content (charm 3) has no comments and no comment box. */
    @Test
    fun commentOnCharm() {
        signInWithEmail()
        val screen = openCharm(1)
        val list = screen.findViewById<RecyclerView>(R.id.rvItem)
        // The More row (comments) comes last, once the related content is in.
        idleUntil { list.scrollToPosition(list.adapter!!.itemCount - 1); (0 until list.childCount).any { list.getChildAt(it).findViewById<android.view.View>(R.id.rv_comments) != null } }
        val comments = inList(screen, R.id.rv_comments) as RecyclerView
        assertTrue(idleUntil { (comments.adapter?.itemCount ?: 0) == 2 })
        val input = inList(screen, R.id.et_comment) as android.widget.EditText
        input.setText("ok")
        inList(screen, R.id.tv_comment_submit).performClick()
        assertEquals("Provide a proper comment!", toast())
        input.setText("Lovely drape")
        inList(screen, R.id.tv_comment_submit).performClick()
        val presenter = DorroNiaFragment::class.java.getDeclaredField("dorroNiaPresenter").let { it.isAccessible = true; it.get(screen) as DorroNiaPresenter }
        assertTrue(idleUntil { presenter.getDataManager().fetchCharmDetail(presenter.getUserToken(), "1").blockingGet().data.any { it.comment == "Lovely drape" } })
        assertTrue(idleUntil { comments.adapter!!.itemCount == 3 })
        assertEquals("3", (inList(screen, R.id.tv_counts) as android.widget.TextView).text.toString())

        val plain = openCharm(3).findViewById<RecyclerView>(R.id.rvItem)
        fun boxes() = (0 until plain.childCount).mapNotNull { plain.getChildAt(it).findViewById<android.view.View>(R.id.et_comment) }
        assertTrue(idleUntil { plain.scrollToPosition(plain.adapter!!.itemCount - 1); boxes().isNotEmpty() })
        assertTrue(boxes().none { it.isShown })
    }
}
