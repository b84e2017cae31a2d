package com.torreren.android.home

import com.torreren.android.launchSplash
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.torreren.android.R
import com.torreren.android.feed.widgets.HomeFeedFragment
import org.json.JSONObject
import org.robolectric.shadows.ShadowLooper
import java.net.URL
import androidx.work.WorkManager
import com.torreren.android.BackendRule
import com.torreren.android.idleUntil
import com.torreren.android.services.sync.service.SyncDataWorker
import com.torreren.android.ui.askquestion.answer.view.AnswerActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import org.junit.Assert.assertEquals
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

    /** Issue 7 job 3: a link opened after onboarding goes splash -> MainActivity, which opens the screen the link names. */
    @Test
    fun storedLinkOpensItsScreen() {
        startMainFromOnboarding()
        val links = listOf(
            "https://www.torreren.example/videos/v1" to (VideoDetailsActivity::class.java to ("videoId" to "v1")),
            "https://www.torreren.example/boards/x/videos/3" to (BoardDetailActivity::class.java to ("boardId" to "3")),
            "https://www.torreren.example/question/q2" to (AnswerActivity::class.java to ("questionId" to "q2")),
        )
        for ((link, expected) in links) {
            val splash = launchSplash(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            val toMain = nextStarted(splash)
            assertEquals(MainActivity::class.java.name, toMain.component!!.className)
            val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
            val opened = nextStarted(main)
            assertEquals(link, expected.first.name, opened.component!!.className)
            assertEquals(link, expected.second.second, opened.getStringExtra(expected.second.first))
        }
    }

    /** Issue 7 job 10: once the backend's version answer allows syncing, the daily SyncDataWorker is scheduled. */
    @Test
    fun dailySyncIsScheduled() {
        startMainFromOnboarding()
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        assertTrue(idleUntil { work.getWorkInfosByTag(SyncDataWorker::class.java.name).get().isNotEmpty() })
    }

    /** Issue 7 job 8: while an upload runs, the card shows its percentage from the backend until 100; close hides it. */
    @Test
    fun uploadProgressCard() {
        val job = JSONObject(URL(backend.url + "/usvapi/submit_video/?url=https://www.youtube.example/watch%3Fv%3Dv1").readText()).getJSONObject("data").getString("vid")
        val controller = startMainController()
        val main = controller.get()
        (main.supportFragmentManager.findFragmentByTag("home") as HomeFeedFragment).homePresenter.saveToken(job)
        controller.pause().resume()
        val card = main.findViewById<View>(R.id.crd_video_progress)
        assertTrue(idleUntil { card.visibility == View.VISIBLE })
        // the presenter asks again every 2 s until the job reports 100
        assertTrue(idleUntil { ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); main.findViewById<TextView>(R.id.tv_progress).text.toString() == "100%" })
        main.findViewById<View>(R.id.iv_progress_close).performClick()
        assertEquals(View.GONE, card.visibility)
    }
}
