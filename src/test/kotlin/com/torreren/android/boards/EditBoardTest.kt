/*
 * One Robolectric test walks the owner through board 1's menu: renaming it through
 * CreateBoardActivity, changing its settings, then deleting it. openOwnBoard opens
 * BoardDetailActivity for board 1 as the owner's own board and waits for its tabs to appear before
 * any menu is used. Each change is confirmed both on the page and through GET calls to the
 * backend.
 */
package com.torreren.android.boards

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.ui.addsection.createboard.view.CreateBoardActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditBoardTest {
    @get:Rule val backend = BackendRule()

    private fun openOwnBoard(): BoardDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity::class.java)
            .putExtra("boardId", "1").putExtra("selectedType", "user").putExtra("isAnotherUser", false)
        val page = Robolectric.buildActivity(BoardDetailActivity::class.java, intent).setup().get()
        assertTrue(runUntil { page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tablayout).tabCount > 0 })
        return page
    }

    /** The owner edits the board's name (CreateBoardActivity from="edit"), changes its settings, then deletes it. */
    @Test
    fun ownerEditsSettingsAndDeletesBoard() {
        signInAs("u1")
        val page = openOwnBoard()
        page.findViewById<View>(R.id.menu).performClick()
        pickPopupItem("Edit board")
        // The edit screen is recorded, not launched, so the test builds it from the recorded
        // intent.
        val request = shadowOf(page).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(CreateBoardActivity::class.java, request.intent).setup().get()
        assertEquals("Summer looks", edit.findViewById<EditText>(R.id.et_board_name).text.toString())
        edit.findViewById<EditText>(R.id.et_board_name).setText("Summer edits")
        edit.findViewById<Button>(R.id.create_board).performClick()
        // Polled, since the result is set only once the save completes.
        assertTrue(runUntil { shadowOf(edit).resultCode == Activity.RESULT_OK })
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        // The page shows the name capitalised as Summer Edits, while the backend keeps the typed
        // Summer edits, as checked below.
        assertEquals("Summer Edits", page.findViewById<TextView>(R.id.board_text).text.toString().trim())

        page.findViewById<View>(R.id.menu).performClick()
        pickPopupItem("Settings")
        // The open-cards option and the visibility switch are expected to reach the backend as
        // board_open_option cards and is_private 1.
        page.findViewById<RadioButton>(R.id.rv_board_open_card).isChecked = true
        page.findViewById<android.widget.CompoundButton>(R.id.board_visibility).isChecked = true
        page.findViewById<View>(R.id.submit_button).performClick()
        // Holds the last backend response, so a failing assertion prints it.
        var saved = ""
        val kept = runUntil { saved = backend(backend.url, "GET", "/v3.6/board/1"); saved.contains("Summer edits") && saved.contains("\"board_open_option\":\"cards\"") && saved.contains("\"is_private\":1") } // the settings go to the backend in the background
        assertTrue(saved, kept)

        page.findViewById<View>(R.id.menu).performClick()
        pickPopupItem("Delete board")
        // Deleting finishes the page.
        assertTrue(runUntil { page.isFinishing })
        assertTrue(!backend(backend.url, "GET", "/v3.6/user/u1/board").contains("Summer edits"))
    }
}
