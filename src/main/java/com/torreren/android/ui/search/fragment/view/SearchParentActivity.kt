/*
 * Hosts a SearchFragment and relays an article-added signal over the default EventBus. The
 * activity registers in onCreate and unregisters in onDestroy. A "ParentArticleAdded" event
 * received in between sets articleAdded, and the next back press finishes the activity and then
 * posts "ArticleAdded" for other subscribers.
 */
package com.torreren.android.ui.search.fragment.view

import android.os.Bundle
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchParentActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_profile
    }

    /**
     * Stays false until a ParentArticleAdded event arrives and is never reset, so once set, a back
     * press always posts the event.
     */
    private var articleAdded = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        addFragment()
    }

    private fun addFragment() {
        val fragment = SearchFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.frm_user_profile, fragment)
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        supportFinishAfterTransition()
        if (articleAdded)
            EventBus.getDefault().post("ArticleAdded")
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onMessageEvent(msg: String) {
        when (msg) {
            "ParentArticleAdded" -> {
                articleAdded = true
            }
        }
    }

}
