package com.torreren.android.boards

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import android.widget.Filter
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CollaboratorsTest {
    @get:Rule val backend = BackendRule()

    /** The contrast of a label's text against the middle of its placeholder background (4.5 and up reads as normal text). */
    private fun contrast(label: TextView) = (label.background as BitmapDrawable).bitmap.let { ColorUtils.calculateContrast(label.currentTextColor, it.getPixel(it.width / 2, it.height / 2)) }

    /** u1, followed by u2 and u3, opens board 1's collaborator sheet, which lists both followers. */
    private fun openCollaborators(): BoardDetailActivity {
        signInAs("u1")
        backend(backend.url, "POST", "/v3.6/user/u2/follow", """{"friendId":"u1","followType":"follow"}""")
        backend(backend.url, "POST", "/v3.6/user/u3/follow", """{"friendId":"u1","followType":"follow"}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity::class.java)
            .putExtra("boardId", "1").putExtra("selectedType", "user").putExtra("isAnotherUser", false)
        val page = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        assertTrue(runUntil { page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tablayout).tabCount > 0 })
        page.findViewById<View>(R.id.menu).performClick()
        pickPopupItem("Collaborators")
        val list = page.findViewById<RecyclerView>(R.id.rv_collabs)
        assertTrue(runUntil { list.adapter!!.itemCount == 2 })
        return page
    }

    /** The owner lists and searches followers in the collaborator sheet, invites one, then withdraws the invite.
     *  "Invite" and "Invited" read against their backgrounds (native graphics, for the placeholders' real pixels).
     *  Erasing the search key by key lists all followers again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun ownerInvitesAndWithdrawsFollower() {
        val page = openCollaborators()
        val list = page.findViewById<RecyclerView>(R.id.rv_collabs)
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_searchcross).visibility)   // No cross as the sheet opens, one once text is typed
        page.findViewById<EditText>(R.id.et_search).setText("ben")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.iv_searchcross).visibility)
        assertTrue(runUntil { list.adapter!!.itemCount == 1 })

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        assertTrue(contrast(list.getChildAt(0).findViewById(R.id.tv_invite)) >= 4.5)
        list.getChildAt(0).findViewById<View>(R.id.tv_invite).performClick()
        assertTrue(runUntil { backend(backend.url, "GET", "/v3.6/board/1").contains("\"u2\"") })
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        val invited = list.getChildAt(0).findViewById<TextView>(R.id.tv_invite)
        assertEquals("Invited", invited.text.toString())
        assertTrue(contrast(invited) >= 4.5)
        list.getChildAt(0).findViewById<View>(R.id.tv_invite).performClick()
        assertTrue(runUntil { !backend(backend.url, "GET", "/v3.6/board/1").contains("\"u2\"") })

        // Erasing a search that matched no one key by key lists all followers again.
        val search = page.findViewById<EditText>(R.id.et_search)
        search.setText("xq")
        assertTrue(runUntil { list.adapter!!.itemCount == 0 })
        search.text.delete(1, 2)
        search.text.delete(0, 1)
        assertTrue(runUntil { list.adapter!!.itemCount == 2 })
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_searchcross).visibility)
    }

    /** Scrolling the followers while a search runs on the filter's own thread (as Android runs it; Robolectric runs
     *  filters inline) shows the rows listed until the search's result is published. */
    @Test
    fun scrollWhileSearchRunsKeepsListedFollowers() {
        val page = openCollaborators()
        val list = page.findViewById<RecyclerView>(R.id.rv_collabs)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0).height   // a list one row high, the second follower below it
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(row, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, row)

        val filter = (list.adapter as android.widget.Filterable).filter
        val search = Filter::class.java.getDeclaredMethod("performFiltering", CharSequence::class.java).apply { isAccessible = true }
        thread { search.invoke(filter, "ben") }.join()
        list.scrollBy(0, row)
        assertEquals(2, list.adapter!!.itemCount)
    }
}
