package com.torreren.android.feed.widgets

import com.torreren.android.R
import com.torreren.android.feed.model.FeedPage
import com.torreren.android.home.feed.HomeFeedView
import com.torreren.android.ui.base.BaseFragment
import org.greenrobot.eventbus.Subscribe

class HomeFeedFragment : BaseFragment(), CharmActions, HomeFeedView, HeaderItemListener {

    private var adapter: HomeFeedAdapter? = null
    lateinit var feedList: FeedPage
    private var cache: HashMap<*, *>? = null

    // Updates the matching board in the feed and refreshes its row (adapter position is shifted by one).
    @Subscribe
    fun onMessageEvent(item: DiscoverItem) {
        // Throws if an event arrives before feedList is set or while its list is null.
        val feedSize = feedList.feedList!!.size
        for (i in 0 until feedSize) {
            if (feedList.feedList!![i].type == item.itemType) {
                when (item.itemType) {
                    "board" -> {
                        // The event carries the id as a string, so the board id is compared as
                        // text.
                        if (feedList.feedList!![i].boardId.toString() == item.itemId) {
                            feedList.feedList!![i].boardName = item.name
                            feedList.feedList!![i].boardDescription = item.description
                            feedList.feedList!![i].boardCategory = item.category
                            adapter!!.notifyItemChanged(i + 1)
                            // Stops at the first match, so later entries with the same board id
                            // keep their old values.
                            return
                        }
                    }
                }
            }
        }
    }

    override fun clearSavedViews() {
        cache?.clear()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_feed
    }

    override fun setupViews() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearSavedViews()
    }
}
