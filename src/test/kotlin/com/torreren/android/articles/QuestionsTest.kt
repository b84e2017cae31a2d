/*
 * Robolectric tests for the question-and-answer screens, each run against the BackendRule server.
 * Every test first signs in through the app, then builds AskUsActivity or AnswerActivity with
 * Robolectric and waits with idleUntil until the network-loaded content appears. It then clicks
 * views and checks the result in one of three ways: by reading the backend's JSON back over HTTP,
 * by looking at the next started activity, or by inspecting the latest dialog. answers() builds
 * the AnswerActivity intent that three of the tests share.
 */
package com.torreren.android.articles

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.askquestion.answer.view.AnswerActivity
import com.torreren.android.ui.askquestion.askus.view.AskUsActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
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

@RunWith(RobolectricTestRunner::class)
class QuestionsTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Builds the AnswerActivity intent with fromViewAll true. Tests that need false put the extra
     * again, and because putExtra replaces an existing key's value, the later call wins.
     */
    private fun answers(questionId: String) = Intent(RuntimeEnvironment.getApplication(), AnswerActivity::class.java)
        .putExtra("fromViewAll", true).putExtra("questionId", questionId).putExtra("fromList", true)

    /** Pick a topic, write the question, post it; it reaches the stand-in's questions list. An empty field keeps Post off; no topic shows the validation dialog. */
    @Test
    fun askQuestionReachesQuestionsList() {
        signIn()
        val ask = Robolectric.buildActivity(AskUsActivity::class.java, Intent().putExtra("fromList", true)).setup().get()
        val topics = ask.findViewById<RecyclerView>(R.id.rvTopics)
        assertTrue(idleUntil { (topics.adapter?.itemCount ?: 0) > 0 })
        val text = ask.findViewById<EditText>(R.id.etQuestion)
        val post = ask.findViewById<View>(R.id.btnPost)
        // Setting the text and then clearing it runs the field through a non-empty state and back
        // to empty. Post has to end up disabled after that.
        text.setText("Which belt goes with jeans?")
        text.setText("")
        assertFalse(post.isEnabled)

        // With text typed but no topic picked, Post must show the validation dialog and send
        // nothing. The read confirms that the backend's questions do not contain "belt".
        text.setText("Which belt goes with jeans?")
        post.performClick()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertFalse(backend.read("/v3.6/question").contains("belt"))
        ShadowDialog.getLatestDialog().dismiss()

        // A measure spec of 0 is UNSPECIFIED with size 0. The layout call creates the topic view
        // holders; without it, findViewHolderForAdapterPosition returns null and the !! throws.
        topics.measure(0, 0); topics.layout(0, 0, 1000, 1000)
        topics.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        post.performClick()
        // Posting is asynchronous, so the backend is polled until the question appears. After
        // that, the field is expected to be cleared.
        assertTrue(idleUntil { backend.read("/v3.6/question").contains("Which belt goes with jeans?") })
        assertTrue(idleUntil { text.text.isEmpty() })
    }

    /** A question with its answers; a posted answer reaches the stand-in; upvote an answer; open its author. */
    @Test
    fun answersShowPostUpvoteAndOpenUser() {
        signIn()
        val screen = Robolectric.buildActivity(AnswerActivity::class.java, answers("q1")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvAnswers)
        // Waits for at least two rows. The question text is checked only once the list has loaded.
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) >= 2 })
        assertEquals("What shoes go with a floral dress?", screen.findViewById<TextView>(R.id.tvQuestion).text.toString())

        // Lays out the answers so that the holder at position 0 exists for the clicks below.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // The upvote acts as a toggle. The first click must bring the answer's count to 1, and the
        // second click must take it away again.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_upvote).performClick()
        assertTrue(idleUntil { backend.read("/v3.6/question/q1/answer").contains("\"up_vote_count\":1") })
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_upvote).performClick()
        assertTrue(idleUntil { !backend.read("/v3.6/question/q1/answer").contains("\"up_vote_count\":1") })
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llUser).performClick()
        assertEquals(UserProfileActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // llUserPost is clicked before the answer is typed and posted, keeping the order the
        // screen is used in.
        screen.findViewById<View>(R.id.llUserPost).performClick()
        screen.findViewById<EditText>(R.id.etAnswer).setText("Ankle boots")
        screen.findViewById<View>(R.id.btnPost).performClick()
        assertTrue(idleUntil { backend.read("/v3.6/question/q1/answer").contains("Ankle boots") })
    }

    /** An inserted link must be a Torreren link; a valid one is shortened through the backend and added to the answer. */
    @Test
    fun insertedLinkIsCheckedAndShortened() {
        signIn()
        // fromViewAll is overridden to false for this screen. The question text being filled is
        // the sign that loading has finished.
        val screen = Robolectric.buildActivity(AnswerActivity::class.java, answers("q2").putExtra("fromViewAll", false)).setup().get()
        assertTrue(idleUntil { screen.findViewById<TextView>(R.id.tvQuestion).text.isNotEmpty() })
        // rbLink opens the link dialog, which is then taken as Robolectric's latest dialog.
        screen.findViewById<View>(R.id.rbLink).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val url = dialog.findViewById<EditText>(R.id.etLinkUrl)
        url.setText("https://www.example.com/scarf")
        dialog.findViewById<View>(R.id.tvInsert).performClick()
        // A non-Torreren address gets an error on the field and nothing is inserted.
        assertEquals("Provide a valid Torreren url.", url.error)

        // An accepted address goes to the backend to be shortened. The answer field only gains the
        // short link after that reply, so it is polled.
        url.setText("https://www.torreren.com/charm/1")
        dialog.findViewById<View>(R.id.tvInsert).performClick()
        val answer = screen.findViewById<EditText>(R.id.etAnswer)
        assertTrue(idleUntil { answer.text.contains("links.example/") })
    }

    /** Keys pressed in the link dialog reach its address field; a delete key removes a character. */
    @Test
    fun linkDialogTakesKeys() {
        signIn()
        val screen = Robolectric.buildActivity(AnswerActivity::class.java, answers("q2").putExtra("fromViewAll", false)).setup().get()
        assertTrue(idleUntil { screen.findViewById<TextView>(R.id.tvQuestion).text.isNotEmpty() })
        screen.findViewById<View>(R.id.rbLink).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val url = dialog.findViewById<EditText>(R.id.etLinkUrl)
        // The cursor is put at the end of the 33-character address and the looper is idled so that
        // focus and selection settle. Then a DEL press and release are sent through the dialog,
        // which passes them to the focused field, so "charm/12" becomes "charm/1".
        url.setText("https://www.torreren.com/charm/12")
        url.requestFocus()
        url.setSelection(url.text.length)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
        assertEquals("https://www.torreren.com/charm/1", url.text.toString())
    }
}
