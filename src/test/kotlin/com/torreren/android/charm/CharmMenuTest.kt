package com.torreren.android.charm

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.charms.charmdetail.view.FullImageFragment
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.signInWithEmail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CharmMenuTest {
    @get:Rule val backend = BackendRule()

    private fun menu(screen: DorroNiaFragment, item: Int) {
        screen.findViewById<View>(R.id.iv_menu).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
    }

    /** Job 2: hide a charm (message with undo), see its full image, and share a related charm from the share sheet (send to chat, copy link). */
    @Test
    fun hideFullImageAndShare() {
        signInWithEmail()
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 1)
        val screen = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvItem)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })

        menu(screen, R.id.menu_hide)
        assertTrue(idleUntil { screen.getSnackbar()!!.isShown })
        assertEquals(screen.getString(R.string.hide_charm_snackmsg), screen.getSnackbar()!!.view.findViewById<TextView>(R.id.saved_message_text).text.toString())

        menu(screen, R.id.menu_image)
        assertTrue(idleUntil { screen.supportFragmentManager.findFragmentById(R.id.charm_detail_parent) is FullImageFragment })
        val full = screen.supportFragmentManager.findFragmentById(R.id.charm_detail_parent)!!
        assertTrue(full.requireArguments().getString("image_url")!!.startsWith("http"))
        full.requireView().findViewById<View>(R.id.close_full_image).performClick()
        assertTrue(screen.supportFragmentManager.fragments.toString(), idleUntil { screen.supportFragmentManager.findFragmentById(R.id.charm_detail_parent) == null })

        // The More section (last row) lists related charms, each with a share button.
        lateinit var share: View
        assertTrue(idleUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<RecyclerView>(R.id.rv_likeCharms) }
                .firstOrNull { it.childCount > 0 }?.getChildAt(0)?.findViewById<View>(R.id.share)?.also { share = it } != null
        })
        share.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.menu_copy).performClick()
        val clip = (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.endsWith("/img/charm2.png"))
        share.performClick()
        sheet.findViewById<View>(R.id.menu_send).performClick()
        assertTrue(idleUntil { screen.supportFragmentManager.findFragmentByTag("chat") is ChatBottomFragment })
        assertTrue(screen.supportFragmentManager.findFragmentByTag("chat")!!.requireArguments().getString("urlMessage")!!.endsWith("/img/charm2.png"))
    }
}
