/*
 * Checks that saving a video sticks. A signed-in user opens the videos tab of MainActivity, taps
 * the bookmark of the row at adapter position 1 and sees the filled icon. A second MainActivity
 * built from the first one's intent must then show that row saved too. firstVideo picks the tab
 * through the bottom navigation and waits for the "Video" fragment and its row before handing the
 * row back; savedIcon reads which drawable resource the bookmark image was made from.
 */
package com.torreren.android.video

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.home.startMainFromOnboarding
import com.torreren.android.idleUntil
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.signInWithEmail
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoSaveTest {
    @get:Rule val backend = BackendRule()

    /** The first video row of the videos tab. */
    private fun firstVideo(main: MainActivity): View {
        main.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_videos
        // Choosing the item does not put the fragment's view in place at once, so the test waits
        // for it before reading the list.
        assertTrue(idleUntil { main.supportFragmentManager.findFragmentByTag("Video")?.view != null })
        val list = main.supportFragmentManager.findFragmentByTag("Video")!!.requireView().findViewById<RecyclerView>(R.id.recyclerview_fragment)
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(1) != null })
        return list.findViewHolderForAdapterPosition(1)!!.itemView
    }

    /**
     * True only when the bookmark image was inflated from the filled drawable; any other image,
     * including one set without a resource id, reads as not saved.
     */
    private fun savedIcon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.bookmark).drawable).createdFromResId == R.drawable.ic_bookmark_filled_24dp

    /** A signed-in user saves a video from the videos tab; the backend keeps it, so the tab opened again shows it saved. */
    @Test
    fun savedVideoStaysSaved() {
        val main = startMainFromOnboarding()
        signInWithEmail()
        val row = firstVideo(main)
        assertTrue(!savedIcon(row))
        row.findViewById<View>(R.id.bookmark).performClick()
        assertTrue(savedIcon(row))
        // The condition never holds, so this only lets pending work, such as the save reaching the
        // backend, run for the whole wait before the activity is rebuilt.
        idleUntil(2) { false }
        // The new activity builds the tab from scratch, so a filled icon there must come from
        // state kept outside the first activity.
        val again = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup().get()
        // firstVideo runs again on each check, so the tab and row are looked up afresh until the
        // row shows the filled icon.
        assertTrue(idleUntil { savedIcon(firstVideo(again)) })
    }
}
