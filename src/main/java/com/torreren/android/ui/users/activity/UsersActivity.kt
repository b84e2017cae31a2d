package com.torreren.android.ui.users.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.users.fragments.UsersFragment

/**
 * Host screen for one UsersFragment: followers, following, likers of a post ("looks") or card
 * ("likes"), or recommended users ("feed"). The extras "type", "userId", "selectedType",
 * "itemId", "cardId" and "isAnotherUser" reach the fragment as its arguments.
 */
class UsersActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_users
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent?.getStringExtra("type") ?: ""
        findViewById<TextView>(R.id.users_title).text = when (type) {
            "followers" -> getString(R.string.followers)
            "following" -> getString(R.string.following)
            "likes" -> getString(R.string.likes)
            else -> type
        }
        findViewById<ImageView>(R.id.users_back).setOnClickListener { onBackPressed() }
        if (savedInstanceState == null) {
            val fragment = UsersFragment()
            fragment.arguments = Bundle(intent?.extras ?: Bundle())
            supportFragmentManager.beginTransaction()
                .add(R.id.frm_users, fragment, "users")
                .commitAllowingStateLoss()
        }
    }
}
