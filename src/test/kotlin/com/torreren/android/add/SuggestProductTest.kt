package com.torreren.android.add

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.boards.runUntil
import com.torreren.android.boards.signInAs
import com.torreren.android.card.model.Card
import com.torreren.android.chats.kept
import com.torreren.android.ui.addphoto.activity.AddSuggestTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SuggestProductTest {
    @get:Rule val backend = BackendRule()

    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /** The "Suggest a product" tab refuses a link that is not a URL, then sends a good suggestion and clears the form; a phone goes with the picked country code.
     *  Its tabs and Submit are readable. */
    @Test
    fun suggestProductIsCheckedAndSent() {
        signInAs("u1")
        val card = Gson().fromJson("""{"card_id":1,"title":"Silk scarf, red"}""", Card::class.java)
        // as the card page (DorroNiaFragment) opens it
        val intent = Intent(RuntimeEnvironment.getApplication(), AddSuggestTabActivity::class.java).putExtra("selectedId", "").putExtra("cardItem", card)
        val screen = Robolectric.buildActivity(AddSuggestTabActivity::class.java, intent).setup().get()
        // Submit's text and the selected tab's label stand out from what they are drawn on (white)
        val submit = screen.findViewById<Button>(R.id.btn_sbmit_prdct)
        assertNotEquals(submit.currentTextColor, submit.backgroundTintList!!.getColorForState(submit.drawableState, 0))
        assertNotEquals(Color.WHITE, screen.findViewById<TabLayout>(R.id.tabLayout).tabTextColors!!.getColorForState(intArrayOf(android.R.attr.state_selected), 0))
        val url = screen.findViewById<EditText>(R.id.et_producturl)
        url.setText("red scarf")
        screen.findViewById<EditText>(R.id.et_description).setText("The same scarf, cheaper")
        screen.findViewById<Button>(R.id.btn_sbmit_prdct).performClick()
        assertTrue(runUntil(5) { texts(screen.window.decorView).contains(screen.getString(R.string.valid_url)) })

        url.setText("https://shop.example/scarf2")
        screen.findViewById<RadioButton>(R.id.rb_own).isChecked = true
        screen.findViewById<EditText>(R.id.et_comment).setText("I own it")
        screen.findViewById<Button>(R.id.btn_sbmit_prdct).performClick()
        assertTrue(runUntil { url.text.isEmpty() })
        assertEquals("", screen.findViewById<EditText>(R.id.et_description).text.toString())

        // "Limited stock" with a phone: the number reaches the backend behind the code chosen in the picker
        url.setText("https://shop.example/scarf3")
        screen.findViewById<EditText>(R.id.et_description).setText("Few left")
        screen.findViewById<RadioButton>(R.id.rb_limit).isChecked = true
        val picker = screen.findViewById<Spinner>(R.id.ccp_limit)
        picker.setSelection((0 until picker.count).first { picker.adapter.getItem(it).toString().endsWith("(+44)") })
        screen.findViewById<EditText>(R.id.et_phone_limit).setText("7700900123")
        screen.findViewById<Button>(R.id.btn_sbmit_prdct).performClick()
        assertTrue(runUntil { url.text.isEmpty() })
        assertEquals("+447700900123", backend.kept("cardSuggestion").first().get("contact").asString) // newest first
    }
}
