/*
 * Hosts the add-video screen. On first creation it reads the "url" extra and passes it to a new
 * AddVideoFragment added under the tag "Add". The back button later looks up the fragment by that
 * same tag so the fragment can hold back navigation.
 */
package com.torreren.android.ui.addsection

import android.os.Bundle
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.addsection.addvideo.view.AddVideoFragment
import com.torreren.android.ui.mainactivity.ui.FlagProvider

class AddParentActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_profile
    }

    private fun loadVideoFragment() {
        // A missing intent and a missing extra both give an empty url, so the fragment always gets
        // a non-null string.
        val url = if (intent != null) intent.getStringExtra("url") ?: "" else ""
        val bundle = Bundle()
        bundle.putString("url", url)

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = AddVideoFragment()
        fragment.arguments = bundle
        fragmentTransaction.add(R.id.frm_user_profile, fragment, "Add")
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        val fragment = this@AddParentActivity.supportFragmentManager.findFragmentByTag("Add")
        if (fragment != null && fragment.isVisible) {
            // Back goes on only when the fragment is a FlagProvider whose flag is not set.
            val flagProvider = fragment as? FlagProvider
            if (flagProvider != null && !flagProvider.isFlagSet()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        // On recreation the fragment manager restores the fragment by itself, so it is only added
        // on a fresh start.
        if (savedInstanceState == null) {
            loadVideoFragment()
        }
    }
}
