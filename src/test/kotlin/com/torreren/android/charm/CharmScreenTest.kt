package com.torreren.android.charm

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CharmScreenTest {
    @get:Rule val backend = BackendRule()

    /** Job 1: a charm opened as the home feed opens it (CHARMID extra) loads its sections from the backend. */
    @Test
    fun openCharmLoadsSections() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DorroNiaFragment::class.java).putExtra("CHARMID", 1)
        val screen = Robolectric.buildActivity(DorroNiaFragment::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvItem)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 0 })
        assertEquals("Summer Lights", screen.findViewById<TextView>(R.id.movie_name).text.toString())
    }
}
