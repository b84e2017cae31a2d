/*
 * Checks both share actions on a video row. First, a PNG is placed in Fresco's disk cache under
 * that video's thumbnail URL. The share menu's first entry must then start a chooser whose inner
 * intent sends an image through the app's content provider, with a text link naming the video. The
 * menu's send entry must open the "chat" fragment carrying that same link. The video is read from
 * the adapter's private list, because its id, modification time and thumbnail URL are needed to
 * build the cache key and to check the link.
 */
package com.torreren.android.video

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.facebook.cache.common.WriterCallback
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torreren.android.App
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.header.ui.CommonVideoFragment
import com.torreren.android.header.ui.VideosAdapter
import com.torreren.android.home.startMainFromOnboarding
import com.torreren.android.idleUntil
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.signInWithEmail
import com.torreren.android.utils.TorrerenUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class VideoShareTest {
    @get:Rule val backend = BackendRule()

    /** Puts a picture under [url] in Fresco's disk cache, as if the app had downloaded that thumbnail before. */
    private fun cacheImage(url: String) {
        // An all-black 64×48 image encoded as PNG; the test checks the share intent, not the
        // picture itself.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // The key is made the way the pipeline makes it for a request of this URI with no caller
        // context, so a later lookup for the same URL finds this entry.
        val key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(url)), null)
        ImagePipelineFactory.getInstance().mainFileCache.insert(key, WriterCallback { it.write(png) })
    }

    /** A video of the videos tab is shared as an image with the app's watermark, and sent to a chat. */
    @Test
    fun shareAsWatermarkedImageAndSendToChat() {
        val main = startMainFromOnboarding()
        signInWithEmail()
        shadowOf(main.application).grantPermissions(*TorrerenUtils.getPermissionList())
        main.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_videos
        assertTrue(idleUntil { main.supportFragmentManager.findFragmentByTag("Video")?.view != null })
        val tab = main.supportFragmentManager.findFragmentByTag("Video") as CommonVideoFragment
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerview_fragment)
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(1) != null })
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        @Suppress("UNCHECKED_CAST")
        val video = (VideosAdapter::class.java.getDeclaredField("videos").apply { isAccessible = true }.get(list.adapter) as List<TrendingVideo>)[1]
        // The cache key depends on every part of this URL, so each argument must match what the
        // share path asks Fresco for, or the thumbnail is not found.
        cacheImage(TorrerenUtils.buildVideoThumbUrl(video.video!!, "original", tab.deviceId, (main.application as App).version, video.modifiedOn, tab.getScreenWidth()))

        row.findViewById<View>(R.id.share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menu_share).performClick()
        var chooser: Intent? = null
        // Started activities are drained oldest first until a chooser turns up; each read removes
        // the intent, so starts recorded before the chooser are thrown away.
        assertTrue(idleUntil { chooser = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }; chooser != null })
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", share.type)
        // The image goes out as a content URI under the app's provider authority rather than as a
        // file path.
        assertEquals("com.torreren.android.provider", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        val link = share.getStringExtra(Intent.EXTRA_TEXT)!!
        // The link is passed as the message, so a failure shows the actual text.
        assertTrue(link, link.startsWith("Here is a Video for you ") && link.contains(video.video!!))

        row.findViewById<View>(R.id.share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menu_send).performClick()
        // The send entry hands the chat fragment over as a transaction; running pending ones first
        // lets it be found by its tag.
        main.supportFragmentManager.executePendingTransactions()
        val chat = main.supportFragmentManager.findFragmentByTag("chat") as ChatBottomFragment
        // The text sent to a chat must equal the text of the share intent.
        assertEquals(link, chat.requireArguments().getString("urlMessage"))
    }
}
