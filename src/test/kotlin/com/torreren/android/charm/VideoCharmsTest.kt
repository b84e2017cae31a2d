package com.torreren.android.charm

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.charm.detail.CharmDetailFragment
import app.charm.list.BelvaLorAdapter
import app.charm.list.BelvaLorContainerFragment
import app.charm.list.BelvaLorFragment
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.signInWithEmail
import com.torreren.charmboardsdk.core.view.TransparentActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class VideoCharmsTest {
    @get:Rule val backend = BackendRule()

    /** A video's charm sheet lists its top charms (the unknown-actor form stays hidden); a charm opens its detail with the charm's cards.
     *  A card opens its product link, and a signed-in user saves it. An in-stock card offers no Notify me; the save's confirmation is the backend's message. */
    @Test
    fun videoCharmListOpensDetail() {
        val me = signInWithEmail()
        val (sheet, cards) = openDetail("v1", 0)
        assertFalse(sheet.findViewById<View>(R.id.submit_unknow_actor_name).isShown)
        val card = cards.getChildAt(0)
        assertFalse(card.findViewById<View>(R.id.tvNotify).isShown)
        card.findViewById<View>(R.id.card_image).performClick()
        assertTrue(generateSequence { shadowOf(sheet).nextStartedActivity }.any { it.action == Intent.ACTION_VIEW && it.dataString == "https://shop.example/scarf" })
        card.findViewById<View>(R.id.save).performClick()
        assertTrue(idleUntil { URL(backend.url + "/v3.6/user/$me/collection?contentType=card").readText().contains("shop.example/scarf") })
        assertTrue(idleUntil { shadowOf(RuntimeEnvironment.getApplication()).shownToasts.any { it.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString() == "saved" } })
    }

    /** A signed-in user asks to hear when an out-of-stock card (charm 4's, which shows Notify me) is back; the backend keeps the subscription. */
    @Test
    fun notifyWhenBackInStock() {
        val me = signInWithEmail()
        val (_, cards) = openDetail("v2", 1)
        val notify = cards.getChildAt(0).findViewById<View>(R.id.tvNotify)
        assertTrue(notify.isShown)
        notify.performClick()
        assertTrue(idleUntil { URL(backend.url + "/v3.6/charm/4?userId=$me").readText().contains("\"is_subscribed\":true") })
    }

    /** My charms (the charms opened before) lose the row whose delete is tapped, also right after an earlier row went. */
    @Test
    fun myCharmsDeleteTheTappedRow() {
        openDetail("v1", 0)
        openDetail("v1", 1)
        openDetail("v2", 0)
        val intent = Intent(RuntimeEnvironment.getApplication(), TransparentActivity::class.java).putExtra("VideoId", "v1")
        val sheet = Robolectric.buildActivity(TransparentActivity::class.java, intent).setup().get()
        fun fragments() = sheet.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .flatMap { it.childFragmentManager.fragments + it }
        lateinit var list: RecyclerView
        assertTrue(idleUntil {
            fragments().filterIsInstance<BelvaLorFragment>().firstOrNull { it.arguments?.getString("belvaLorType") == "MYCHARMS" }
                ?.view?.findViewById<RecyclerView>(R.id.charm_list)?.takeIf { (it.adapter?.itemCount ?: 0) >= 3 }?.also { list = it } != null
        })
        val adapter = list.adapter as BelvaLorAdapter
        val before = adapter.charms.map { it.id }
        layOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete).performClick()
        layOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete).performClick()
        assertEquals(before.drop(2), adapter.charms.map { it.id })
    }

    /** The my-charms count that an added charm set is still shown once a configuration change has recreated the sheet's view. */
    @Test
    fun myCharmCountSurvivesRecreate() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val sheet = BelvaLorContainerFragment().apply { arguments = Bundle().apply { putString("VideoId", "v1"); putInt("MYCHARMCOUNT", 2) } }
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, sheet, "sheet").commitNow()
        EventBus.getDefault().post("Charm Added-5")
        host.recreate()
        val again = host.get().supportFragmentManager.findFragmentByTag("sheet") as BelvaLorContainerFragment
        assertTrue(idleUntil { again.view != null })
        assertEquals("5", again.tabLayout!!.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.numberTxt).text.toString())
        host.pause().stop().destroy()
    }

    /** Video [videoId]'s charm sheet and the detail of its charm at [position]: the sheet and the detail's laid-out card list. */
    private fun openDetail(videoId: String, position: Int): Pair<TransparentActivity, RecyclerView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), TransparentActivity::class.java).putExtra("VideoId", videoId)
        val sheet = Robolectric.buildActivity(TransparentActivity::class.java, intent).setup().get()
        fun fragments() = sheet.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .flatMap { it.childFragmentManager.fragments + it }
        lateinit var list: RecyclerView
        assertTrue(idleUntil { // the top charms' page
            fragments().filterIsInstance<BelvaLorFragment>().firstOrNull { it.arguments?.getString("belvaLorType") == "TOPCHARMS" }
                ?.view?.findViewById<RecyclerView>(R.id.charm_list)?.takeIf { (it.adapter?.itemCount ?: 0) > position }?.also { list = it } != null
        })
        layOut(list)
        assertTrue(idleUntil { list.childCount > position })
        list.getChildAt(position).performClick()
        fun find() = fragments().filterIsInstance<CharmDetailFragment>().firstOrNull()
        assertTrue(idleUntil { find()?.view != null })
        val cards = find()!!.requireView().findViewById<RecyclerView>(R.id.charm_detail_cards)
        assertTrue(idleUntil { (cards.adapter?.itemCount ?: 0) > 0 })
        layOut(cards)
        assertTrue(idleUntil { cards.childCount > 0 })
        return sheet to cards
    }

    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }
}
