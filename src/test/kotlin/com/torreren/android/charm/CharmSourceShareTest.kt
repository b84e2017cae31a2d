package com.torreren.android.charm

import android.content.Intent
import android.net.Uri
import android.view.View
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
import com.torreren.android.ui.setting.updateprefrence.view.ConfigActivity
import com.torreren.android.ui.signInWithEmail
import com.torreren.android.utils.TorrerenUtils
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
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CharmSourceShareTest {
    @get:Rule val backend = BackendRule()

    private fun menu(screen: DorroNiaFragment, item: Int) {
        screen.findViewById<View>(R.id.iv_menu).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
    }

    /** Job 2: visit the charm's source and open preferences from the menu; share a related charm as a watermarked image. */
    @Test
    fun visitSourcePreferencesAndShareImage() {
        signInWithEmail()
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 1)
        val screen = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvItem)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })

        menu(screen, R.id.menu_visit)
        val visit = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, visit.action)
        assertEquals("https://www.youtube.example/watch?v=v1", visit.dataString)

        menu(screen, R.id.menu_prefrence)
        assertEquals(ConfigActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // The related charm (charm 2) in the More section; its crop image is in Fresco's disk cache, as after it was shown.
        lateinit var share: View
        assertTrue(idleUntil {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<RecyclerView>(R.id.rv_likeCharms) }
                .firstOrNull { it.childCount > 0 }?.getChildAt(0)?.findViewById<View>(R.id.share)?.also { share = it } != null
        })
        val presenter = DorroNiaFragment::class.java.getDeclaredField("dorroNiaPresenter").let { it.isAccessible = true; it.get(screen) as DorroNiaPresenter }
        val charm = presenter.getDataManager().fetchFilters(2, presenter.getUserToken()).blockingGet().data!!.charm!!
        val imageUrl = TorrerenUtils.buildCharmCropUrl(charm.boundingBox, "2", "original", charm.modifiedOn.toString(), screen.deviceInfo,
            screen.widthBucket, (screen.application as App).version, charm.charmType.toString(), charm.charmSource)
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        ImagePipelineFactory.getInstance().mainFileCache.insert(
            DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(imageUrl)), null), WriterCallback { it.write(png) })

        // Without storage permissions the share only asks for them.
        share.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menu_share).performClick()
        assertEquals(123, shadowOf(screen).lastRequestedPermission.requestCode)
        shadowOf(screen.application).grantPermissions(*TorrerenUtils.getPermissionList())

        share.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menu_share).performClick()
        var chooser: Intent? = null
        assertTrue(idleUntil { chooser = generateSequence { shadowOf(screen).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }; chooser != null })
        val sent = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", sent.type)
        assertEquals("com.torreren.android.provider", sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!, sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Here is a Charm for you "))
    }
}
