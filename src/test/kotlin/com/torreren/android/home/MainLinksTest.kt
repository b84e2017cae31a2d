/*
 * Checks what MainActivity does with incoming links and with background work. Each link test first
 * starts the app from onboarding. It then launches the splash with an ACTION_VIEW intent, builds
 * MainActivity from the intent the splash started, and inspects the screen MainActivity starts
 * next, including its id extra. The article tests build that BlogDetailActivity and lay out its
 * window at 1080x1920 so that heights and visible text can be checked. The last two tests start
 * MainActivity and check the scheduled sync work and the upload progress card that follows a
 * submission on the add screen.
 */
package com.torreren.android.home

import com.torreren.android.launchSplash
import android.content.Intent
import android.net.Uri
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torreren.android.R
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import androidx.work.WorkManager
import com.torreren.android.BackendRule
import com.torreren.android.idleUntil
import com.torreren.android.services.sync.service.SyncDataWorker
import com.torreren.android.ui.addsection.AddParentActivity
import com.torreren.android.ui.askquestion.answer.view.AnswerActivity
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.utils.TorrerenUtils
import androidx.viewpager2.widget.ViewPager2
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainLinksTest {
    @get:Rule val backend = BackendRule()

    /** A link opened after onboarding goes splash -> MainActivity, which opens the screen the link names
     *  (the app's own charm share link too). */
    @Test
    fun storedLinkOpensItsScreen() {
        // Onboarding is finished once, before any link is opened, so each splash launch below
        // leads to MainActivity.
        startMainFromOnboarding()
        // Each entry maps a link to the screen class it should open, paired with the name and the
        // value of the id extra that screen must receive.
        val links = listOf(
            "https://www.torreren.example/videos/v1" to (VideoDetailsActivity::class.java to ("videoId" to "v1")),
            "https://www.torreren.example/boards/x/videos/3" to (BoardDetailActivity::class.java to ("boardId" to "3")),
            "https://www.torreren.example/question/q2" to (AnswerActivity::class.java to ("questionId" to "q2")),
            TorrerenUtils.buildCharmShareUrl("Red silk scarf", "Golden Hour", "Summer Lights", "v1", "1", null, null) to (DorroNiaFragment::class.java to ("CHARMID" to "1")),
        )
        for ((link, expected) in links) {
            // Each pass launches a new splash and a new MainActivity, so intents started by
            // earlier passes are not read again.
            val splash = launchSplash(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            val toMain = nextStarted(splash)
            assertEquals(MainActivity::class.java.name, toMain.component!!.className)
            val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
            val opened = nextStarted(main)
            // The link is passed as the assertion message, so a failure names the link that broke.
            assertEquals(link, expected.first.name, opened.component!!.className)
            // The extra is compared as a string, so a numeric id such as 3 still matches "3".
            assertEquals(link, expected.second.second, opened.extras!!.get(expected.second.first).toString())
        }
    }

    /** The article page that a site's article link opens from the app's start (splash, then MainActivity). */
    private fun openArticleLink(slug: String): BlogDetailActivity {
        startMainFromOnboarding()
        // The slug is the last path segment and is the only part that differs between the two
        // article tests.
        val toMain = nextStarted(launchSplash(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.torreren.example/theedit/$slug"))))
        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        // The intent that MainActivity started is used to build the article page itself.
        return Robolectric.buildActivity(BlogDetailActivity::class.java, nextStarted(main)).setup().get()
    }

    /** An article link of the site opens the article it names. */
    @Test
    fun articleLinkOpensItsArticle() {
        val article = openArticleLink("five-ways-to-wear-a-scarf")
        val pages = article.findViewById<ViewPager2>(R.id.pager2)
        // A page count of 1 shows that the article was loaded into the pager.
        assertTrue(idleUntil { pages.adapter?.itemCount == 1 })
        val root = article.window.decorView
        // The decor view is measured and laid out at a fixed 1080x1920, so the text and sizes read
        // below come from a layout pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // trim() ignores any whitespace around the title.
        assertEquals("Five Ways To Wear A Scarf", root.findViewById<TextView>(R.id.tv_title).text.toString().trim())
    }

    /** A link to no article shows the error overlay with its message and Retry inside rl_no_connection,
     *  which fills the window on its own opaque background; Retry closes it. */
    @Test
    fun articleLinkForNoArticleShowsReadableOverlay() {
        val article = openArticleLink("velvet-trousers-for-tall-people")
        val root = article.window.decorView
        // The test waits for the overlay before laying out, so the sizes below belong to the
        // visible overlay.
        assertTrue(idleUntil { root.findViewById<View>(R.id.rl_no_connection)?.visibility == View.VISIBLE })
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val overlay = root.findViewById<View>(R.id.rl_no_connection)
        val retry = root.findViewById<TextView>(R.id.tv_retry)
        val message = root.findViewById<TextView>(R.id.tv_error_message)
        // Retry and the message must be direct children of the overlay, so hiding the overlay
        // hides both of them.
        assertEquals(overlay, retry.parent)
        assertEquals(overlay, message.parent)
        // An alpha of 255 means the background is fully opaque.
        assertEquals(255, (overlay.background as ColorDrawable).alpha)
        // The overlay's height equals the laid-out window height of 1920, so it covers the whole
        // window.
        assertEquals(1920, overlay.height)
        assertEquals("Retry", retry.text.toString())
        assertTrue(message.text.isNotBlank())
        retry.performClick()
        // The result of the click is checked right away, without idling the looper.
        assertEquals(View.GONE, overlay.visibility)
        // isShown turns false once an ancestor is GONE, even though the message keeps its own
        // visibility.
        assertFalse(message.isShown)
    }

    /** Once the backend's version answer allows syncing, the daily SyncDataWorker is scheduled. */
    @Test
    fun dailySyncIsScheduled() {
        startMainFromOnboarding()
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        // Work is looked up with the worker's class name as its tag; get() blocks until
        // WorkManager answers.
        assertTrue(idleUntil { work.getWorkInfosByTag(SyncDataWorker::class.java.name).get().isNotEmpty() })
    }

    /** While an upload from the add screen runs, the home card shows its percentage from the backend until 100; close hides it. */
    @Test
    fun uploadProgressCard() {
        // The controller is kept so that the activity can be paused and resumed below.
        val controller = startMainController()
        val main = controller.get()
        val add = Robolectric.buildActivity(AddParentActivity::class.java, Intent(main, AddParentActivity::class.java).putExtra("url", "")).setup().get()
        add.findViewById<EditText>(R.id.et_video_url).setText("https://www.youtube.com/watch?v=v1")
        add.findViewById<View>(R.id.submit_video).performClick()
        // A dialog holding tv_progress shows that the upload was submitted.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_progress) != null })
        // The card is checked only after this pause and resume of MainActivity.
        controller.pause().resume()
        val card = main.findViewById<View>(R.id.crd_video_progress)
        assertTrue(idleUntil { card.visibility == View.VISIBLE })
        // the presenter asks again every 2 s until the job reports 100
        assertTrue(idleUntil { ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); main.findViewById<TextView>(R.id.tv_progress).text.toString() == "100%" })
        // Close is clicked only after the card has reached 100%.
        main.findViewById<View>(R.id.iv_progress_close).performClick()
        // The card is GONE right after the click, with no idling of the looper.
        assertEquals(View.GONE, card.visibility)
    }
}
