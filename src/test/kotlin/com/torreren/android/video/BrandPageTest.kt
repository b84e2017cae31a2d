package com.torreren.android.video

import android.content.Intent
import android.widget.TextView
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import com.torreren.android.ui.brand.activity.view.BrandDetailActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BrandPageTest {
    @get:Rule val backend = BackendRule()

    /** A brand's page (opened from a card's brand with its brandId) shows the brand the backend serves. */
    @Test
    fun brandPageLoads() {
        val open = Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity::class.java).putExtra("brandId", "nova")
        val page = Robolectric.buildActivity(BrandDetailActivity::class.java, open).setup().get()
        assertTrue(idleUntil { page.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "Nova" })
    }
}
