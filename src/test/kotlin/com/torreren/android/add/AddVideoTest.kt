/*
 * Robolectric tests of AddParentActivity's add-video flow, run against the backend from
 * BackendRule. Each test builds the activity with setup() and clicks views found by id. It then
 * polls waitFor, which steps the main looper forward until a view, toast or dialog reaches the
 * state the assertion expects. Toasts and dialogs are read from Robolectric's latest-shown
 * shadows, so each check looks only at the newest one.
 */
package com.torreren.android.add

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.addsection.AddParentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AddVideoTest {
    @get:Rule val backend = BackendRule()

    /**
     * Before each read of cond(), this runs the main-looper tasks due within the next 300 ms of
     * Robolectric's clock. That gives posted callbacks and delayed polls a chance to run between
     * checks.
     */
    private fun waitFor(cond: () -> Boolean) = idleUntil(20) { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); cond() }

    /** A video link is sent, its progress polled, a frame captured into a slot, and the charm request ends in the success dialog. */
    @Test
    fun addVideoLinkCapturesFramesAndSubmits() {
        val screen = Robolectric.buildActivity(AddParentActivity::class.java, android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddParentActivity::class.java).putExtra("url", "")).setup().get()
        val url = screen.findViewById<EditText>(R.id.et_video_url)
        val submit = screen.findViewById<Button>(R.id.submit_video)
        url.setText("not a link")
        submit.performClick()
        // The toast uses a custom layout, so its text is read from tv_toast inside the toast's
        // view rather than from the toast's plain text.
        assertEquals(screen.getString(R.string.invalid_video_url), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast).text.toString())

        url.setText("https://www.youtube.example/watch?v=v2")
        submit.performClick()
        val shown = waitFor { screen.findViewById<View>(R.id.ll_second_screen).visibility == View.VISIBLE }
        // The failure message carries the latest toast and dialog, so a failed wait shows what the
        // screen displayed instead of the second screen.
        assertTrue("toast: " + ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text + " dialog: " + ShadowDialog.getLatestDialog(), shown)
        assertEquals(screen.getString(R.string.submit), submit.text.toString())
        // the frames span the video sent (video v2 runs 2:22)
        assertEquals("02:22", screen.findViewById<TextView>(R.id.tvEndTime).text.toString())

        // Gives the window a fixed 1080x1920 measure and layout, so the second screen's views have
        // non-zero bounds before iv_add is clicked.
        screen.window.decorView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        screen.window.decorView.layout(0, 0, 1080, 1920)
        screen.findViewById<ImageView>(R.id.iv_add).performClick()
        assertTrue(waitFor { submit.isEnabled })
        submit.performClick()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvOkay)?.isShown == true })
    }

    /** The explainer link opens the help video on the player stand-in; a tap outside closes it. */
    @Test
    fun helpVideoOpensAndCloses() {
        val screen = Robolectric.buildActivity(AddParentActivity::class.java, android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddParentActivity::class.java).putExtra("url", "")).setup().get()
        screen.findViewById<TextView>(R.id.tvVideoHelp).performClick()
        // Robolectric only records the started intent, so the help screen is built by hand from
        // that same intent.
        val next = org.robolectric.Shadows.shadowOf(screen).nextStartedActivity
        val help = Robolectric.buildActivity(com.torreren.android.ui.addsection.addvideo.view.HelpVideoActivity::class.java, next).setup().get()
        assertTrue(help.supportFragmentManager.findFragmentById(R.id.youtube_player_fragment_activity) != null)
        help.findViewById<View>(com.torreren.android.ViewIds.crdParent).performClick()
        assertTrue(waitFor { help.isFinishing })
    }

    /** A video still processing when the screen closes resumes when the screen opens again. */
    @Test
    fun pendingVideoResumes() {
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddParentActivity::class.java).putExtra("url", "")
        val first = Robolectric.buildActivity(AddParentActivity::class.java, intent).setup()
        first.get().findViewById<EditText>(R.id.et_video_url).setText("https://www.youtube.example/watch?v=v1")
        first.get().findViewById<Button>(R.id.submit_video).performClick()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_progress) != null })
        // The first instance is torn down once the progress dialog exists, leaving the video
        // mid-processing. Nothing is typed or clicked on the new instance, so its reaching the
        // second screen rests only on state that outlived the first.
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(AddParentActivity::class.java, intent).setup().get()
        assertTrue(waitFor { again.findViewById<View>(R.id.ll_second_screen).visibility == View.VISIBLE })
    }
}
