package com.torreren.android.boards

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.adapter.BoardListFragment
import com.torreren.android.idleUntil
import com.torreren.android.profile.find
import com.torreren.android.profile.ownProfile
import com.torreren.android.profile.tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollabRequestTest {
    @get:Rule val backend = BackendRule()

    /** Of two collab requests in the Boards tab's requests list, the accepted board joins the user's boards, the rejected one does not. */
    @Test
    fun acceptAndRejectCollabRequests() {
        signInAs("u1")
        backend(backend.url, "PUT", "/v3.6/board/2/collab?userId=u2&collaborator=u1&requestType=invite")
        backend(backend.url, "PUT", "/v3.6/board/4/collab?userId=u3&collaborator=u1&requestType=invite")
        assertFalse(backend(backend.url, "GET", "/v3.6/user/u1/board").contains("\"board_id\":2"))
        val profile = ownProfile()
        profile.tab<BoardListFragment>(0).find<TextView>(R.id.tv_collab_requests).performClick()
        val requests = profile.followRecyclerView!!
        assertTrue(idleUntil { requests.adapter?.itemCount == 2 })
        row(requests, "City Nights").findViewById<TextView>(R.id.tv_accept).performClick()
        row(requests, "Road Trip").findViewById<TextView>(R.id.tv_reject).performClick()
        assertTrue(idleUntil { requests.adapter?.itemCount == 0 && backend(backend.url, "GET", "/v3.6/user/u1/board?boardType=collab_request").contains("\"board_id\"").not() })
        // the last request answered (a rejection), the list gives way to the "no requests" placeholder
        assertEquals(View.GONE, requests.visibility)
        val boards = backend(backend.url, "GET", "/v3.6/user/u1/board")
        assertTrue(boards.contains("\"board_id\":2"))
        assertFalse(boards.contains("\"board_id\":4"))
    }

    /** A quick second tap on accept, before the list is laid out again, answers that request only; the other request stays listed. */
    @Test
    fun doubleTapOnAcceptKeepsOtherRequest() {
        signInAs("u1")
        backend(backend.url, "PUT", "/v3.6/board/2/collab?userId=u2&collaborator=u1&requestType=invite")
        backend(backend.url, "PUT", "/v3.6/board/4/collab?userId=u3&collaborator=u1&requestType=invite")
        val profile = ownProfile()
        profile.tab<BoardListFragment>(0).find<TextView>(R.id.tv_collab_requests).performClick()
        val requests = profile.followRecyclerView!!
        assertTrue(idleUntil { requests.adapter?.itemCount == 2 })
        row(requests, "City Nights")
        val first = requests.findViewHolderForAdapterPosition(0)!!.itemView
        val other = if (first.findViewById<TextView>(R.id.title).text.toString().trim().equals("City Nights", true)) "Road Trip" else "City Nights"
        val accept = first.findViewById<TextView>(R.id.tv_accept)
        accept.performClick()
        accept.performClick()
        assertTrue(idleUntil { requests.adapter?.itemCount == 1 })
        row(requests, other)
    }

    /** The row titled [title], once the list is laid out (the sheet sits below the screen until it settles). */
    private fun row(list: RecyclerView, title: String): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 600)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        return rows.firstOrNull { it.findViewById<TextView>(R.id.title).text.toString().trim().equals(title, true) }
            ?: error("no row " + title + " in " + rows.map { it.findViewById<TextView>(R.id.title).text })
    }
}
