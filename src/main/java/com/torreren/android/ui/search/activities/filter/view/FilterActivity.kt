/*
 * Screen that shows the filter layout, paints the status bar white on Lollipop and later, and
 * closes itself when the back icon is tapped.
 */
package com.torreren.android.ui.search.activities.filter.view

import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_filter.*

class FilterActivity : BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_filter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)

        //LOLLIPOP SUPPORT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            // The system bar background flag has to be set for the status bar color on the next
            // line to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.white)
        }


        iv_back.setOnClickListener { onBackPressed() }

    }


}
