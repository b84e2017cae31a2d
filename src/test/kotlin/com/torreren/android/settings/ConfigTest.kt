/*
 * Tests the favourites screen opened from settings. names() collects the visible celeb_name views,
 * the search field narrows the list, and a pick is made by clicking the nearest clickable ancestor
 * of a name. Submitting must close the screen, start MainActivity and store the chosen ids on the
 * user record the backend rule keeps. Each test then reopens the screen and submits unchanged,
 * checking that the stored picks remain. The second test does this on a phone-sized screen, where
 * a saved row lies below the fold.
 */
package com.torreren.android.settings

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.chats.signIn
import com.torreren.android.chats.kept
import com.torreren.android.idleUntil
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.setting.settingpage.view.SettingsActivity
import com.torreren.android.ui.setting.updateprefrence.view.ConfigActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    @get:Rule val backend = BackendRule()

    /**
     * Walks the tree depth first in child order and keeps only visible name views, so the first
     * result is the topmost shown row.
     */
    private fun names(v: View): List<TextView> = when {
        v.id == R.id.celeb_name && v.visibility == View.VISIBLE -> listOf(v as TextView)
        v is ViewGroup -> (0 until v.childCount).flatMap { names(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Favourites are searched, picked and submitted to the backend; then home opens again. */
    @Test
    fun updatePreferences() {
        val me = signIn()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.settings_update_preferences).performClick()
        val config = Robolectric.buildActivity(ConfigActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val celebs = config.findViewById<View>(R.id.rv_celebs)
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)   // the list loads 400 ms after opening
        assertTrue(idleUntil { names(celebs).any { it.text.toString().trim() == "Lead Actress" } })
        assertEquals(View.GONE, config.findViewById<View>(R.id.iv_searchcross).visibility)   // No cross on the empty search field as it opens
        // A single typed letter must already bring up the clear cross.
        config.findViewById<EditText>(R.id.et_search).setText("p"); assertEquals(View.VISIBLE, config.findViewById<View>(R.id.iv_searchcross).visibility)

        config.findViewById<EditText>(R.id.et_search).setText("pop")
        assertTrue(idleUntil { names(celebs).isNotEmpty() && names(celebs).all { it.text.toString().trim() == "Pop Singer" } })
        (names(celebs).first().parent as View).let { item -> generateSequence(item) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick() }
        // A never-true condition runs the looper briefly, so the pick is handled before the
        // submit.
        idleUntil(1) { false }

        config.findViewById<View>(R.id.submit_button).performClick()
        assertTrue(idleUntil { config.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(config).nextStartedActivity.component!!.className)
        // The single pick must be stored as the JSON array holding id 3.
        assertEquals("[3]", backend.kept("users").first { it.get("id").asString == me }.get("celeb").toString())

        // Opened again, the earlier pick shows marked and an unchanged submit keeps it
        settings.findViewById<View>(R.id.settings_update_preferences).performClick()
        val again = Robolectric.buildActivity(ConfigActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        // A name counts as marked when the selected_icon under its third ancestor is visible. This
        // ties the check to the item layout's nesting depth.
        val marked = { names(again.findViewById(R.id.rv_celebs)).filter { (it.parent.parent.parent as View).findViewById<View>(R.id.selected_icon).visibility == View.VISIBLE }.map { it.text.toString().trim() } }
        assertTrue(idleUntil { names(again.findViewById(R.id.rv_celebs)).isNotEmpty() })
        // Searching narrows the list so the earlier pick is among the rows shown.
        again.findViewById<EditText>(R.id.et_search).setText("pop")
        assertTrue(idleUntil { marked() == listOf("Pop Singer") })
        again.findViewById<View>(R.id.submit_button).performClick()
        assertTrue(idleUntil { again.isFinishing })
        assertEquals("[3]", backend.kept("users").first { it.get("id").asString == me }.get("celeb").toString())
    }

    /** On a phone-sized screen an unchanged submit keeps every saved pick, the row below the fold too. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun unchangedSubmitKeepsPicks() {
        val me = signIn()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Each call taps the settings row again, builds the screen from the new intent, lets the
        // 400 ms load pass and waits for names.
        fun open() = Robolectric.buildActivity(ConfigActivity::class.java, settings.findViewById<View>(R.id.settings_update_preferences).performClick().let { shadowOf(settings).nextStartedActivity }).setup().get()
            .also { ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); assertTrue(idleUntil { names(it.findViewById(R.id.rv_celebs)).isNotEmpty() }) }
        fun submit(config: ConfigActivity): String {
            config.findViewById<View>(R.id.submit_button).performClick()
            assertTrue(idleUntil { config.isFinishing })
            // Returns the stored celeb and occasions as one string, e.g. [1,4,5] ["work"], so a
            // single comparison checks both.
            return backend.kept("users").first { it.get("id").asString == me }.let { "${it.get("celeb")} ${it.get("occasions")}" }
        }
        val config = open()
        for (name in listOf("Lead Actress", "Quiz Host", "Tennis Champion")) {
            config.findViewById<EditText>(R.id.et_search).setText(name)
            // Each full name must narrow the list to exactly itself, so the click lands on that
            // row.
            assertTrue(idleUntil { names(config.findViewById(R.id.rv_celebs)).map { it.text.toString().trim() } == listOf(name) })
            generateSequence(names(config.findViewById(R.id.rv_celebs)).first() as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            idleUntil(1) { false }
        }
        // Clearing the search must bring the occasions list back with two rows.
        config.findViewById<EditText>(R.id.et_search).setText("")
        assertTrue(idleUntil { config.findViewById<ViewGroup>(R.id.rv_occasions).childCount == 2 })
        config.findViewById<ViewGroup>(R.id.rv_occasions).getChildAt(1).performClick()   // Work
        idleUntil(1) { false }
        assertEquals("[1,4,5] [\"work\"]", submit(config))
        assertEquals("[1,4,5] [\"work\"]", submit(open()))   // opened again and submitted at once, without scrolling
    }
}
