package com.torreren.android.boards

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Filter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.ui.addsection.createboard.view.CreateBoardActivity
import com.torreren.android.ui.organiseboard.view.BoardListAdapter
import com.torreren.android.ui.organiseboard.view.OrganizeBoardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CreateBoardTest {
    @get:Rule val backend = BackendRule()

    /** User u1 with card 2 saved, on the organize screen as CollectionFragment's "organize" opens it, all cards selected and saved. */
    private fun organizeSavedCard(): OrganizeBoardActivity {
        signInAs("u1")
        backend(backend.url, "POST", "/v3.6/user/u1/collection", """{"contentType":"card","contentId":"2"}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), OrganizeBoardActivity::class.java).putExtra("from", "collection")
        val organize = Robolectric.buildActivity(OrganizeBoardActivity::class.java, intent).setup().get()
        assertTrue(runUntil { (organize.findViewById<RecyclerView>(R.id.recycler_layout).adapter?.itemCount ?: 0) == 1 })
        organize.findViewById<CheckBox>(R.id.select_all).performClick()
        organize.findViewById<TextView>(R.id.save).performClick()
        return organize
    }

    /** Saved cards moved ("Move") into one of the user's boards are in that board. */
    @Test
    fun moveSelectedCardsIntoExistingBoard() {
        val organize = organizeSavedCard()
        val boards = organize.findViewById<RecyclerView>(R.id.rv_boards)
        lateinit var garden: android.view.View
        assertTrue(runUntil {
            boards.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST))
            boards.layout(0, 0, 1080, boards.measuredHeight)
            (0 until boards.childCount).map { boards.getChildAt(it) }.firstOrNull { row ->
                val found = ArrayList<android.view.View>(); row.findViewsWithText(found, "Garden Party", android.view.View.FIND_VIEWS_WITH_TEXT); found.isNotEmpty()
            }?.also { garden = it } != null
        })
        garden.performClick()
        assertTrue(runUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_content)?.text?.toString() == organize.getString(R.string.collection_added) })
        val cards = Regex("\"cardIds\":\\[([^\\]]*)\\]").find(backend(backend.url, "GET", "/v3.6/board/3"))!!.groupValues[1]
        assertEquals("4,2", cards)
    }

    /** Saved cards are organised into a new board (name checked as the code checks it); the board is then among the user's boards. */
    @Test
    fun saveSelectedCardsIntoNewBoard() {
        val organize = organizeSavedCard()
        assertTrue(runUntil { organize.findViewById<android.view.View>(R.id.main_create_new).visibility == android.view.View.VISIBLE })
        organize.findViewById<android.view.View>(R.id.main_create_new).performClick()
        val request = shadowOf(organize).nextStartedActivityForResult
        assertEquals("organize", request.intent.getStringExtra("from"))
        val create = Robolectric.buildActivity(CreateBoardActivity::class.java, request.intent).setup().get()
        val name = create.findViewById<EditText>(R.id.et_board_name)
        name.setText("ab")
        assertFalse(create.findViewById<Button>(R.id.create_board).isEnabled)
        name.setText("Weekend picks")
        create.findViewById<EditText>(R.id.et_board_description).setText("For Saturdays")
        create.findViewById<Button>(R.id.create_board).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        shadowOf(organize).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(create).resultIntent)

        assertTrue(runUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_content)?.text?.isNotEmpty() == true })
        val mine = backend(backend.url, "GET", "/v3.6/user/u1/board")
        assertTrue(mine, mine.contains("Weekend picks"))
    }

    /** With five boards, a search that matches none keeps the two recent ones, and the list scrolls before it is laid out
     *  again (as a fling does); clearing the search lists all five again. */
    @Test
    fun searchBoardsWhileScrollingThenClearSearch() {
        for (name in listOf("Beach days", "Ski trip", "Office wear"))
            backend(backend.url, "POST", "/v3.6/board?userId=u1", """{"boardName":"$name","boardCategory":"dresses"}""")
        val organize = organizeSavedCard()
        val boards = organize.findViewById<RecyclerView>(R.id.rv_boards)
        fun rows(height: Int = 20000): List<String> {
            boards.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.AT_MOST))
            boards.layout(0, 0, 1080, boards.measuredHeight)
            return (0 until boards.childCount).map { boards.getChildAt(it) }.map { row ->
                row.findViewById<TextView>(R.id.headerText).text.toString().ifEmpty { row.findViewById<TextView>(R.id.title).text.toString().trim() }
            }
        }
        assertTrue(runUntil { rows().size == 7 })
        rows(boards.getChildAt(3).bottom)   // the list shows the rows up to the "ALL BOARDS" header
        boards.getChildAt(3).findViewById<EditText>(R.id.et_search_board).setText("zz")
        boards.scrollBy(0, boards.height)
        assertTrue(runUntil { rows().size == 4 })
        boards.getChildAt(3).findViewById<EditText>(R.id.et_search_board).setText("")
        assertTrue(runUntil { rows().size == 7 })
        assertEquals(7, rows().toSet().size)
    }

    /** Android's Filter as a device runs it, unlike Robolectric's inline one: a request waits on its Filter's own worker,
     *  where a later request to the same Filter drops it; separate Filters' workers may finish in any order. */
    @Implements(Filter::class)
    class HeldFilter {
        @RealObject lateinit var real: Filter
        @Implementation fun filter(constraint: CharSequence?, listener: Filter.FilterListener?) { held[real] = constraint }
        companion object { val held = LinkedHashMap<Filter, CharSequence?>() }
    }

    /** "sum" typed faster than the searches run: once the pending searches finish (newest Filter's first), the list is
     *  the two recent boards and "Summer looks", the search for "sum", not for a shorter text. */
    @Test
    @Config(shadows = [HeldFilter::class])
    fun searchTypedQuicklyShowsLastText() {
        for (name in listOf("Beach days", "Ski trip", "Office wear"))
            backend(backend.url, "POST", "/v3.6/board?userId=u1", """{"boardName":"$name","boardCategory":"dresses"}""")
        val boards = organizeSavedCard().findViewById<RecyclerView>(R.id.rv_boards)
        assertTrue(runUntil {
            boards.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.AT_MOST))
            boards.layout(0, 0, 1080, boards.measuredHeight)
            boards.childCount == 7
        })
        val search = boards.getChildAt(3).findViewById<EditText>(R.id.et_search_board)
        for (c in "sum") search.append(c.toString())
        val perform = Filter::class.java.getDeclaredMethod("performFiltering", CharSequence::class.java).apply { isAccessible = true }
        val publish = Filter::class.java.getDeclaredMethod("publishResults", CharSequence::class.java, Class.forName("android.widget.Filter\$FilterResults")).apply { isAccessible = true }
        HeldFilter.held.entries.reversed().forEach { (filter, text) -> publish.invoke(filter, text, perform.invoke(filter, text)) }
        val shown = (boards.adapter as BoardListAdapter).getDisplayedBoards().map { it.boardName!!.english.toString() }
        assertEquals(listOf("Office wear", "Ski trip", "Summer looks"), shown)
    }
}
