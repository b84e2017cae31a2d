/*
 * Checks that a charm without cards, charm 2, gets a pager with two header pages: a video page
 * that plays the charm's clip and an image page that loads its crop. The shadow media player
 * reports every source as playable, and a create listener gathers each player the screen makes.
 * The video page starts only after the test hands it a surface by hand, and then its player's
 * source and playing state are checked.
 */
package com.torreren.android.charm

import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.TextureView
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.auxcharm.view.AuxCharmFragment
import com.torreren.android.auxcharm.view.GifPlayerFragment
import com.torreren.android.idleUntil
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class CharmPagesTest {
    @get:Rule val backend = BackendRule()

    /** A charm without cards (charm 2) gets its header pages: the video page plays the charm's clip, the image page loads its crop. */
    @Test
    fun charmPagesShowVideoAndImage() {
        // The platform player stands in for the network: every source is playable.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Each MediaPlayer the screen creates is added here, which is the only way the test can
        // reach the video page's player.
        val players = ArrayList<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 2)
        val screen = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.card_image_pager)
        assertTrue(idleUntil { (pager.adapter?.count ?: 0) == 2 })
        fun pages() = screen.supportFragmentManager.fragments
        // The page's view must exist before its TextureView can be looked up.
        assertTrue(idleUntil { pages().any { it is GifPlayerFragment && it.view != null } })
        val video = pages().filterIsInstance<GifPlayerFragment>().single()
        // The system hands the video page its surface.
        val texture = video.requireView().findViewById<TextureView>(R.id.textureView)
        // Robolectric gives no real surface, so the listener is called by hand; the checks below
        // expect the player to have its source and to play only after this call.
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 640, 360)
        // single() also fails if the screen created more than one player.
        assertEquals(DataSource.toDataSource("https://tmedia.cdn.example/images/similar/v1/obj2/4.mp4"), shadowOf(players.single()).dataSource)
        assertTrue(idleUntil { players.single().isPlaying })
        assertEquals(View.VISIBLE, video.requireView().findViewById<View>(R.id.ll_gif).visibility)
        assertEquals(View.GONE, video.requireView().findViewById<View>(R.id.gif_image).visibility)

        val image = pages().filterIsInstance<AuxCharmFragment>().single()
        // The controller is searched through its toString text for the crop image's path, which
        // shows that the page requested that image.
        val controller = image.requireView().findViewById<SimpleDraweeView>(R.id.card_image).controller as com.facebook.drawee.controller.AbstractDraweeController<*, *>
        assertTrue(controller.toString(), controller.toString().contains("/im/lc/2/2.jpg"))
    }
}
