package com.torreren.android.boards

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.mainactivity.ui.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoardsTabTest {
    @get:Rule val backend = BackendRule()

    /** Issue 9 job 1: the Boards tab of the home screen lists the trending boards from the backend. */
    @Test
    fun boardsTabListsTrendingBoards() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.main_acitivity_navigation).selectedItemId = R.id.action_boards
        val list = { main.findViewById<RecyclerView>(R.id.rv_boards) }
        assertTrue(idleUntil { (list()?.adapter?.itemCount ?: 0) > 0 })
        list()!!.measure(0, 0); list()!!.layout(0, 0, 1080, 4000)
        val texts = texts(list()!!)
        assertTrue(texts.toString(), texts.any { it.contains("Summer Looks") })
    }

    private fun texts(v: android.view.View): List<String> = when (v) {
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }
}
