/*
 * Shows a titled terms or policy page from the intent's "key" and "content" extras. Content is
 * loaded into a WebView as HTML unless the page counts as internal. A page is internal when
 * content contains one of three listed host strings, which also shows the logo, or when the title
 * equals the terms, privacy or cookie policy string.
 */
package com.torreren.android.ui.setting

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_terms.*

class TermsActivity : BaseActivity() {

    private var isInternalPage: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_terms
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)

        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.white)
        }
        // Both extras are required, and the !! calls throw when either is missing.
        val title = intent!!.extras!!.getString("key")
        val content = intent!!.extras!!.getString("content")

        if (content!!.contains("web.app.example") ||
            content!!.contains("dev.app.example") ||
            content!!.contains("api.app.example")) {
            isInternalPage = true

            iv_logo.visibility = View.VISIBLE
        }

        title_text.text = title

        // A matching title marks the page internal without showing the logo.
        if (title!! == resources.getString(R.string.terms_title) || title == resources.getString(R.string.privacy_title) || title == resources.getString(R.string.cookie_policy)) {
            isInternalPage = true
        }

        // Only external content is rendered as HTML
        if (!isInternalPage) {
            main_web_view.loadData(content, "text/html", "UTF-8")
        }



        back.setOnClickListener { onBackPressed() }

    }
}
