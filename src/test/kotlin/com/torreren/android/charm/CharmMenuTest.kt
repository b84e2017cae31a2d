/*
 * Exercises the charm screen's overflow menu and the share sheet of a related charm, against the
 * backend that BackendRule supplies. openCharm signs in, starts the screen for charm 1 and waits
 * for its section list. menu taps iv_menu and then an item in the popup that tap opened, and
 * relatedShare scrolls to the last row to find the share button of the first related charm. Each
 * test then checks what a tap leaves behind: a snackbar, a fragment in charm_detail_parent, the
 * clipboard, started intents, a permission request or a chooser.
 */
package com.torreren.android.charm

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.cache.common.WriterCallback
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.torreren.android.App
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.idleUntil
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.charms.charmdetail.view.FullImageFragment
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.setting.updateprefrence.view.ConfigActivity
import com.torreren.android.ui.signInWithEmail
import com.torreren.android.utils.TorrerenUtils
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
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CharmMenuTest {
    @get:Rule val backend = BackendRule()

    /**
     * The popup exists only after the iv_menu click, so latestPopupWindow must be read after it;
     * reading it first would find an older popup or none.
     */
    private fun menu(screen: DorroNiaFragment, item: Int) {
        screen.findViewById<View>(R.id.iv_menu).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
    }

    /** Charm 1's screen, signed in, once its sections are in. */
    private fun openCharm(): Pair<DorroNiaFragment, RecyclerView> {
        // Signing in before the activity is built means the screen starts with a session, which
        // the menu actions and the share flow rely on.
        signInWithEmail()
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 1)
        val screen = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvItem)
        // idleUntil returns whether the condition came true, so wrapping it in assertTrue fails
        // the test when the sections never load.
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        return screen to list
    }

    /** The share button of the first related charm (charm 2) in the More section (last row). */
    private fun relatedShare(list: RecyclerView): View {
        lateinit var share: View
        // The More row is last and only laid-out children can be searched, so each retry scrolls
        // to the end first; share is assigned by also only once a nested list with a child and a
        // share view is found.
        assertTrue(idleUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<RecyclerView>(R.id.rv_likeCharms) }
                .firstOrNull { it.childCount > 0 }?.getChildAt(0)?.findViewById<View>(R.id.share)?.also { share = it } != null
        })
        return share
    }

    /** Hide a charm (message with undo), see its full image, and share a related charm from the share sheet (send to chat, copy link). */
    @Test
    fun hideFullImageAndShare() {
        val (screen, list) = openCharm()

        menu(screen, R.id.menu_hide)
        // getSnackbar() is nullable, so the !! fails the test if hiding shows no snackbar at all.
        assertTrue(idleUntil { screen.getSnackbar()!!.isShown })
        assertEquals(screen.getString(R.string.hide_charm_snackmsg), screen.getSnackbar()!!.view.findViewById<TextView>(R.id.saved_message_text).text.toString())

        menu(screen, R.id.menu_image)
        assertTrue(idleUntil { screen.supportFragmentManager.findFragmentById(R.id.charm_detail_parent) is FullImageFragment })
        val full = screen.supportFragmentManager.findFragmentById(R.id.charm_detail_parent)!!
        assertTrue(full.requireArguments().getString("image_url")!!.startsWith("http"))
        full.requireView().findViewById<View>(R.id.close_full_image).performClick()
        // The fragment list is the failure message, so a failing run shows what is still attached
        // after the close tap.
        assertTrue(screen.supportFragmentManager.fragments.toString(), idleUntil { screen.supportFragmentManager.findFragmentById(R.id.charm_detail_parent) == null })

        val share = relatedShare(list)
        share.performClick()
        // The share tap opens the sheet as a dialog, so the latest dialog is the sheet.
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.menu_copy).performClick()
        val clip = (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // the charm's web link (its seed web path), which opens that charm
        assertEquals("https://www.stylenest.example/en/style/denim-jacket-all-in-golden-hour-summer-lights-mobile/p/v1-2", clip)
        // openDeepLink on the copied link must start the screen for charm 2; nextStartedActivity
        // hands back the intent it started and removes it from the queue.
        TorrerenUtils.openDeepLink(clip, screen)
        assertEquals(2, shadowOf(screen).nextStartedActivity.getIntExtra("CHARMID", 0))
        // The copy tap closed the sheet, so share is tapped again; the same dialog object is shown
        // again, so the sheet reference stays valid.
        share.performClick()
        sheet.findViewById<View>(R.id.menu_send).performClick()
        assertTrue(idleUntil { screen.supportFragmentManager.findFragmentByTag("chat") is ChatBottomFragment })
        // The chat sheet's message must end with the same link that the copy option put on the
        // clipboard.
        assertTrue(screen.supportFragmentManager.findFragmentByTag("chat")!!.requireArguments().getString("urlMessage")!!.endsWith(clip))
    }

    /** The share sheet of a related charm closes once an option (copy link) or cancel is tapped. */
    @Test
    fun shareSheetCloses() {
        val (_, list) = openCharm()
        val share = relatedShare(list)
        share.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.menu_copy).performClick()
        // An option tap dismisses the sheet; the second share tap brings back the same dialog
        // instance, which the next assertion checks.
        assertFalse(sheet.isShowing)
        share.performClick()
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.tv_menu_cancel).performClick()
        assertFalse(sheet.isShowing)
    }

    /** Visit the charm's source and open preferences from the menu; share a related charm as a watermarked image. */
    @Test
    fun visitSourcePreferencesAndShareImage() {
        val (screen, list) = openCharm()

        menu(screen, R.id.menu_visit)
        // Each nextStartedActivity call takes the oldest unread intent, so the visit intent is
        // read before the preferences tap queues another.
        val visit = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, visit.action)
        assertEquals("https://www.youtube.example/watch?v=v1", visit.dataString)

        menu(screen, R.id.menu_prefrence)
        assertEquals(ConfigActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // The related charm (charm 2) in the More section; its crop image is in Fresco's disk cache, as after it was shown.
        val share = relatedShare(list)
        // The presenter is read from a private field by reflection, to use its data manager and
        // user token.
        val presenter = DorroNiaFragment::class.java.getDeclaredField("dorroNiaPresenter").let { it.isAccessible = true; it.get(screen) as DorroNiaPresenter }
        val charm = presenter.getDataManager().fetchFilters(2, presenter.getUserToken()).blockingGet().data!!.charm!!
        // The URL is built with the same inputs the screen uses, so the cache key computed below
        // matches the one the share looks up.
        val imageUrl = TorrerenUtils.buildCharmCropUrl(charm.boundingBox, "2", "original", charm.modifiedOn.toString(), screen.deviceInfo,
            screen.widthBucket, (screen.application as App).version, charm.charmType.toString(), charm.charmSource)
        // A blank 64 by 48 RGB PNG is enough as the cached image; only its presence in the cache
        // matters to the share.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        ImagePipelineFactory.getInstance().mainFileCache.insert(
            DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(imageUrl)), null), WriterCallback { it.write(png) })

        // Without storage permissions the share only asks for them.
        share.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menu_share).performClick()
        // Only the request code is checked, which tells that this tap asked for permissions
        // instead of sharing.
        assertEquals(123, shadowOf(screen).lastRequestedPermission.requestCode)
        // Granting every permission that TorrerenUtils lists lets the next tap go past the
        // permission check.
        shadowOf(screen.application).grantPermissions(*TorrerenUtils.getPermissionList())

        share.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menu_share).performClick()
        var chooser: Intent? = null
        // generateSequence keeps reading started intents until nextStartedActivity returns null,
        // so any intents queued before the chooser are skipped.
        assertTrue(idleUntil { chooser = generateSequence { shadowOf(screen).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }; chooser != null })
        val sent = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", sent.type)
        // The image travels as a content Uri under the app's provider authority.
        assertEquals("com.torreren.android.provider", sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!, sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Here is a Charm for you "))
    }
}
