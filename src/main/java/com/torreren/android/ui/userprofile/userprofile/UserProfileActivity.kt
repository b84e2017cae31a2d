package com.torreren.android.ui.userprofile.userprofile

import android.os.Bundle
import com.torreren.android.R
import com.torreren.android.follow.callbacks.UserProfileFragment
import com.torreren.android.ui.base.BaseActivity

/**
 * Host screen for one UserProfileFragment. With a "userId" extra it shows that user's profile
 * (isAnotherUser); without one it shows the own profile with a back button, opened on the tab
 * named by "COLLECTION". The extras "COLLECTION", "openWith" and "itemId" reach the fragment as
 * its arguments.
 */
class UserProfileActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_profile
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            addFragment()
        }
    }

    private fun addFragment() {
        val bundle = Bundle(intent?.extras ?: Bundle())
        val userId = bundle.getString("userId")
        if (!userId.isNullOrEmpty()) {
            bundle.putBoolean("isAnotherUser", true)
        } else {
            bundle.putBoolean("isAnotherUser", false)
            bundle.putString("SHOWBACKBUTTON", "true")
        }
        val fragment = UserProfileFragment()
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .add(R.id.frm_user_profile, fragment, "profile")
            .commitAllowingStateLoss()
    }
}
