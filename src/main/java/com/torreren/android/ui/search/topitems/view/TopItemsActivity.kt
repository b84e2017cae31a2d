/*
 * Lists the top articles, boards, charms or videos, one tab at a time, and lets the user open,
 * save or follow an entry. onCreate injects the presenter, attaches this view, builds the four
 * tabs and calls load(). load() asks the presenter for the current tab's list. The presenter
 * answers through one of the four show... callbacks, which all pass through show() to fill titles
 * (the rows given to SearchAdapter) and items (row title to object). A tap looks its title up in
 * items, then open() or save() acts on the object by its runtime type.
 */
package com.torreren.android.ui.search.topitems.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.torreren.android.R
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.di.module.AppModule
import com.torreren.android.di.topitems.TopItemsActivityComponent
import com.torreren.android.di.topitems.TopItemsView
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.explore.ExplorePresenter
import com.torreren.android.ui.search.fragment.view.CardClickListener
import com.torreren.android.ui.search.fragment.view.adapter.SearchAdapter
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.TorrerenUtils
import java.io.File

/**
 * The top articles, boards, charms and videos, one tab each (extra "type" picks the first tab:
 * articles, boards, charms or videos; opened by the search page's "See all"). A tap opens an item
 * or saves it / follows the board. The presenter is ui/explore's ExplorePresenter, set by
 * TopItemsActivityComponent through TopItemsActivityMembersInjector.
 */
class TopItemsActivity : BaseActivity(), TopItemsView, CardClickListener {

    @JvmField
    var presenter: ExplorePresenter? = null

    private lateinit var itemList: RecyclerView
    private lateinit var tabLayout: TabLayout
    private var progressBar: ProgressBar? = null
    private var noDataText: TextView? = null

    /**
     * The order must match the tab order built from names in onCreate, because a tab's position
     * indexes this array and indexOf(type) picks the starting tab.
     */
    private val types = arrayOf("articles", "boards", "charms", "videos")
    /**
     * Key of the shown tab; any value other than boards, charms or videos is loaded as articles by
     * load().
     */
    private var type = "articles"
    private val titles = ArrayList<String>()
    /**
     * Maps each row title, with its padding spaces, to the TrendingBlog, TrendingBoard, Charm or
     * TrendingVideo behind it; onCardClick finds the item by that exact key.
     */
    private val items = HashMap<String, Any>()

    override fun getLayoutResId(): Int = R.layout.activity_top_items

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the next line, since presenter stays null until injected.
        TopItemsActivityComponent.builder().appComponent(AppModule(this)).build().inject(this)
        setPresenter(presenter!!)
        // Attached before load() runs, so the presenter's callbacks reach this view; detached
        // again in onDestroy.
        presenter!!.attachView(this)

        type = intent.getStringExtra("type") ?: "articles"
        itemList = findViewById(R.id.rv_items)
        tabLayout = findViewById(R.id.tab_layout)
        progressBar = findViewById(R.id.progressBar)
        noDataText = findViewById(R.id.tv_nodata)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }

        itemList.layoutManager = CustomLinearLayoutManager(this)
        itemList.adapter = SearchAdapter(titles, this)
        presenter!!.trackScrollPosition(itemList)

        val names = arrayOf(R.string.articles, R.string.boards, R.string.charms, R.string.videos)
        for (name in names) tabLayout.addTab(tabLayout.newTab().setText(name))
        // An unknown extra gives index -1, which is raised to 0. For example, "users" selects the
        // articles tab, and load() also falls through to articles. The tab is selected before the
        // listener is added, so only the explicit load() below fires, not onTabSelected.
        tabLayout.getTabAt(types.indexOf(type).coerceAtLeast(0))?.select()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // tab.position is 0 to 3 and maps into types.
                type = types[tab.position]
                load()
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        load()
    }

    /**
     * Clears the old tab's rows first, so they are not shown and cannot be tapped while the new
     * request runs; the spinner stays until show() or hideLoading().
     */
    private fun load() {
        titles.clear()
        items.clear()
        itemList.adapter?.notifyDataSetChanged()
        progressBar?.visibility = View.VISIBLE
        noDataText?.visibility = View.GONE
        when (type) {
            "boards" -> presenter?.loadTopBoards()
            "charms" -> presenter?.loadTopCharms()
            "videos" -> presenter?.loadTopVideos()
            else -> presenter?.loadTopArticles()
        }
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }

    /**
     * title picks the row text for one item type; an item whose title is null gets no row.
     */
    private fun <T> show(list: List<T>, title: (T) -> String?) {
        progressBar?.visibility = View.GONE
        titles.clear()
        items.clear()
        for (item in list) {
            // A repeated title gets trailing spaces, so each row keeps its own item; the row
            // (formatTitle trims) and the dialog still show the title itself.
            var name = title(item) ?: continue
            // For three items titled "Tips", the keys become "Tips", "Tips " and "Tips  ".
            while (items.containsKey(name)) name += " "
            items[name] = item as Any
            titles.add(name)
        }
        itemList.adapter?.notifyDataSetChanged()
        // The no-data text appears when the list is empty or every title was null.
        noDataText?.visibility = if (titles.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showTopItems(response: ArrayList<TrendingBlog>) = show(response) { it.title }

    /**
     * Boards arrive through showUsers, and each is titled by the English board name.
     */
    override fun showUsers(users: ArrayList<TrendingBoard>) = show(users) { it.boardName?.english?.toString() }

    override fun showTopCharms(response: ArrayList<Charm>) = show(response) { it.title }

    /**
     * Videos arrive through showFilters; a video with no videoName is titled by its songName.
     */
    override fun showFilters(items: ArrayList<TrendingVideo>) = show(items) { it.videoName ?: it.songName }

    /** A tap: open the item, or save it / follow the board (the sign-in sheet when logged out). */
    override fun onCardClick(item: String) {
        // A title that is no longer in items, for example after a reload cleared it, does nothing.
        val selected = items[item] ?: return
        val action = if (selected is TrendingBoard) getString(R.string.follow) else getString(R.string.save)
        // Videos get only "Open", so which is 0 for them and save() is never reached with a
        // TrendingVideo.
        val options = if (selected is TrendingVideo) arrayOf(getString(R.string.open)) else arrayOf(getString(R.string.open), action)
        AlertDialog.Builder(this)
            .setTitle(item)
            .setItems(options) { _, which ->
                if (which == 0) open(selected)
                else if (!presenter!!.isLoggedIn())
                    // A logged-out user gets the sign-in sheet, tagged "auth", instead of the save
                    // or follow.
                    TorrerenUtils.addFragmentSafely(supportFragmentManager, AuthBottomSheet(), "auth")
                else save(selected)
            }
            .show()
    }

    /**
     * The else branch casts to TrendingVideo, since items only holds values from the four show
     * callbacks.
     */
    private fun open(item: Any) {
        val intent: Intent
        when (item) {
            is TrendingBlog -> {
                intent = Intent(this, BlogDetailActivity::class.java)
                intent.putExtra("type", "single")
                intent.putExtra("blogId", item.blogId.toString())
            }
            is TrendingBoard -> {
                intent = Intent(this, BoardDetailActivity::class.java)
                intent.putExtra("boardId", item.boardId.toString())
                intent.putExtra("selectedType", "user")
            }
            is Charm -> {
                intent = Intent(this, DorroNiaFragment::class.java)
                // A charmId of 0 falls back to id. For example, charmId 0 and id 57 send 57.
                intent.putExtra("CHARMID", if (item.charmId != 0) item.charmId else item.id)
            }
            else -> {
                val video = item as TrendingVideo
                intent = Intent(this, VideoDetailsActivity::class.java)
                // If VideoDetailsActivity is already on top, it is reused instead of stacking a
                // second copy.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra("videoId", video.videoId)
                intent.putExtra("videoUrl", video.videoUrl)
            }
        }
        startActivity(intent)
    }

    /**
     * Blogs are saved with their image URL, boards are followed through their owner's cbUserId,
     * and charms go into the "charms" collection; a missing string becomes "".
     */
    private fun save(item: Any) {
        when (item) {
            is TrendingBlog -> presenter!!.saveBlog(item.blogId.toString(), item.imageUrl ?: "")
            is TrendingBoard -> presenter!!.followBoard(item.boardId.toString(), item.cbUserId ?: "")
            is Charm -> {
                // Uses the same charmId-or-id choice as open(). The id is passed twice, in the id
                // and the item position.
                val cId = (if (item.charmId != 0) item.charmId else item.id).toString()
                presenter!!.saveItemInCollection(cId, "charms", item.songName ?: "", cId, item.videoId ?: "", "", "")
            }
        }
    }

    // TopItemsView

    override fun hideLoading() {
        progressBar?.visibility = View.GONE
        // Covers a failed load that never reached show(): the spinner goes away and the no-data
        // text shows.
        noDataText?.visibility = if (titles.isEmpty()) View.VISIBLE else View.GONE
    }

    /** The message returned by a save or follow. */
    override fun showTitle(title: String) {
        showToast(title)
    }

    /** Copy a link. */
    override fun showSnackbar(message: String, type: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip text is the type argument.
        clipboard.setPrimaryClip(ClipData.newPlainText("Content copied", type))
        showToast(getString(R.string.link_copied))
    }

    /** Share a link. */
    override fun showToast(message: String, type: String) {
        TorrerenUtils.shareText(this, message, type)
    }

    override fun shareFile(message: String, type: String, file: File?) {
        TorrerenUtils.shareText(this, message, type)
    }

    // Analytics hooks of the presenter: API response (showDialog), API error (showMessage) and the
    // last visible row (showProgress).
    override fun showDialog(title: String, errorMessage: String, action: String?, actionCode: Int?) {
        // Nothing is tracked without app; a missing user id or token is sent as "".
        AnalyticsTracker.trackMessage(app ?: return, presenter?.getUserId() ?: "", "Top_Items", errorMessage, title, action, actionCode, false, presenter?.getAuthToken() ?: "")
    }
    override fun showMessage(title: String, errorMessage: String, action: String) {
        AnalyticsTracker.trackError(app ?: return, presenter?.getUserId() ?: "", "Top_Items", errorMessage, title, action, false, presenter?.getAuthToken() ?: "")
    }
    /**
     * The presenter reports the last visible row here, but this screen records nothing.
     */
    override fun showProgress(progress: Int) {}
}
