package com.torreren.android.charm

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.charms.tryon.view.TryOnActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TryOnTest {
    @get:Rule val backend = BackendRule()

    /** Job 6: try-on opened as the charm screen opens it for a lipstick card; pick a model, then a shade: the image takes the shade
     *  (issue 25 item 9: the card's own models and shades). */
    @Test
    fun pickModelAndShade() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TryOnActivity::class.java)
            .putExtra("charmId", "5").putExtra("cardId", "6").putExtra("productUrl", "https://shop.example/lipstick").putExtra("title", "From 12.00")
        val screen = Robolectric.buildActivity(TryOnActivity::class.java, intent).setup().get()
        val models = screen.findViewById<RecyclerView>(R.id.rv_models)
        assertTrue(idleUntil { models.childCount == 2 })
        models.getChildAt(0).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_second_screen).visibility)
        assertEquals(screen.getString(R.string.try_shades), screen.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        val colors = screen.findViewById<RecyclerView>(R.id.rvColors)
        assertTrue(idleUntil { colors.childCount > 0 })
        colors.getChildAt(0).performClick()
        assertEquals(Color.parseColor("#8E2A4B"), (screen.findViewById<View>(R.id.ivDetail).background as ColorDrawable).color)
    }
}
