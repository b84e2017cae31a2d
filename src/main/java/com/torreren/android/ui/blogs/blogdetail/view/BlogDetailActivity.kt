/*
 * Shows one article, or pages sideways through a category's articles, and turns the adapter's and
 * presenter's callbacks into navigation, sharing and saving. onCreate injects and attaches the
 * presenter, reads the intent extras, builds the pager over the shared blogs list and calls
 * loadBlogs. Results come back through showRelatedBlogs, which appends a page, queues the next one
 * when the page was full and, once enough articles are in, jumps to the requested position. The
 * loading flag, the page counter and the last entry of blogs (the loading or retry row) are shared
 * by loadBlogs, showRelatedBlogs, showLoading and onLoadStateChanged. Taps on charms, boards, tags
 * and share buttons open other screens or call the presenter, and saving requires a signed-in
 * user.
 */
package com.torreren.android.ui.blogs.blogdetail.view

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torreren.android.R
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.blogdetail.di.BlogDetailComponent2
import com.torreren.android.blogdetail.di.BlogDetailModule
import com.torreren.android.blogdetail.di.BlogDetailView
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.di.module.AppModule
import com.torreren.android.model.charm.Charm
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.chats.common.view.ChatBottomFragment
import com.torreren.android.ui.magazine.presenter.MagazinePresenter
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import java.io.File

/**
 * An article (type "single", extra blogId) or the articles of a category to swipe through (type
 * "pager", extras category, blogId, position). Each page is one article's sections
 * (BlogViewPagerAdapter / BlogDetailAdapter). The presenter is MagazinePresenter, set by
 * BlogDetailComponent2 through BlogDetailActivityInjector.
 */
class BlogDetailActivity : BaseActivity(), BlogDetailView, BlogDetailEvents {

    /**
     * Filled by the injection in onCreate and null until then; the !! calls in onCreate rely on it
     * being set.
     */
    @JvmField
    var presenter: MagazinePresenter? = null

    /** Read by BlogSwipeGestureListener: paging is switched on and off by the swipe direction. */
    var pager2: ViewPager2? = null

    private var swipeUpLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var noDataText: TextView? = null
    /**
     * Built over the same blogs list, so the index ranges passed to its notify calls are positions
     * in blogs.
     */
    private lateinit var pagerAdapter: BlogViewPagerAdapter
    private val blogs = ArrayList<TrendingBlog>()
    private lateinit var gestureDetector: GestureDetector

    /**
     * "pager" turns on swiping, gesture tracking, paging and the first jump; any other value is
     * handled as a single article.
     */
    private var type = "single"
    private var blogId = ""
    private var category = ""
    /**
     * The index the pager jumps to once. It is 0 when the extra is missing, because the default 1
     * minus 1 gives 0.
     */
    private var startPosition = 0
    /**
     * Set after the one jump to startPosition, so pages that arrive later don't move the reader.
     */
    private var positioned = false
    /**
     * The next page number passed to loadPage. It starts at 1 and grows only after a full page of
     * 10.
     */
    private var page = 1
    /**
     * True from loadBlogs until a result or failure callback, so a paging request from the adapter
     * is not sent twice.
     */
    private var loading = false
    private var shareDialog: Dialog? = null

    override fun getLayoutResId(): Int = R.layout.activity_blog_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the presenter is used, because injection is what sets presenter;
        // without it the !! below throws.
        BlogDetailComponent2.builder().appModule(AppModule(this)).blogDetailModule(BlogDetailModule())
            .build().inject(this)
        setPresenter(presenter!!)
        presenter!!.attachView(this)

        type = intent.getStringExtra("type") ?: "single"
        blogId = intent.getStringExtra("blogId") ?: ""
        category = intent.getStringExtra("category") ?: ""
        // The articles tab's list position counts its header row, which is not one of the category's articles.
        startPosition = intent.getIntExtra("position", 1) - 1

        pager2 = findViewById(R.id.pager2)
        swipeUpLayout = findViewById(R.id.rl_swipeup)
        progressBar = findViewById(R.id.progressBar)
        noDataText = findViewById(R.id.tv_nodata)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }

        pagerAdapter = BlogViewPagerAdapter(blogs, this, type, widthBucket, deviceInfo, app!!.getVersion())
        pager2!!.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        pager2!!.adapter = pagerAdapter
        // A single article has nothing to swipe to.
        pager2!!.isUserInputEnabled = type == "pager"
        // The swipe hint stays hidden until updateCounts finds the reader near the end of an
        // article.
        swipeUpLayout!!.visibility = View.GONE

        val swipeListener = BlogSwipeGestureListener()
        swipeListener.activity = this
        // Fed from dispatchTouchEvent; the listener gets this activity so it can switch pager2's
        // input on and off.
        gestureDetector = GestureDetector(this, swipeListener)

        loadBlogs()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // In pager mode every touch goes to the gesture detector first. Its result is ignored and
        // the event still reaches the views, so taps and scrolls inside a page keep working.
        if (type == "pager") gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    private fun loadBlogs() {
        loading = true
        // The full-screen spinner covers only the first load; later pages rely on the loading row
        // at the end of the list.
        if (blogs.isEmpty()) progressBar?.visibility = View.VISIBLE
        // A pager launch without a category falls back to fetching the single article by blogId.
        if (type == "pager" && category.isNotEmpty()) {
            presenter?.loadPage(category, page.toString())
        } else {
            presenter?.fetchBlogMagazines(blogId)
        }
    }

    override fun onDestroy() {
        // The reused share sheet is dismissed before the window goes away, and then the presenter
        // is detached, which undoes attachView from onCreate.
        shareDialog?.dismiss()
        shareDialog = null
        presenter?.detachView()
        super.onDestroy()
    }

    // BlogDetailView

    override fun showRelatedBlogs(relatedBlogs: List<TrendingBlog>) {
        loading = false
        progressBar?.visibility = View.GONE
        // The old loading row is removed before start is taken, so the new articles are inserted
        // where that row was.
        pagerAdapter.removeLoadingItem()
        val start = blogs.size
        blogs.addAll(relatedBlogs)
        pagerAdapter.notifyItemRangeInserted(start, relatedBlogs.size)
        // Pages hold 10 articles; a full page means there may be more of the category.
        if (type == "pager" && relatedBlogs.size >= 10) {
            page++
            pagerAdapter.addLoadingItem()
        }
        // Full pages keep being loaded until the list reaches past startPosition. Example: a
        // position extra of 15 gives startPosition 14. Page 1 brings 10 articles, which can't
        // reach index 14, and the page was full, so page 2 is fetched. Once the list holds more
        // than 14 entries, the pager jumps to 14 without animation. A short page before that ends
        // the chain, and the pager stays at 0.
        if (type == "pager" && !positioned) {
            if (blogs.size > startPosition) {
                positioned = true
                pager2?.setCurrentItem(startPosition, false)
            } else if (relatedBlogs.size >= 10) {
                loadBlogs()
            }
        }
        noDataText?.visibility = if (blogs.isEmpty()) View.VISIBLE else View.GONE
    }

    /** The load failed: the loading row turns into a retry row. */
    override fun showLoading() {
        loading = false
        progressBar?.visibility = View.GONE
        // This acts only when the last entry is the loading row (blogId -1). Setting its
        // categoryId to -1 marks it as the retry row, and onLoadStateChanged resets it to 0 on
        // retry. A failure with no loading row only clears the spinner.
        if (blogs.isNotEmpty() && blogs[blogs.size - 1].blogId == -1) {
            blogs[blogs.size - 1].categoryId = -1
            pagerAdapter.notifyItemChanged(blogs.size - 1)
        }
        noDataText?.visibility = if (blogs.isEmpty()) View.VISIBLE else View.GONE
    }

    /** API timings are reported here (name, event, status, time). */
    override fun postComment(comment: String, anonymousName: String, blogId: String?, parentId: Int?) {
        AnalyticsTracker.trackMessage(app!!, presenter?.getUserId() ?: "", "Blog_Detail", anonymousName, comment, blogId, parentId, false, presenter?.getStoredToken() ?: "")
    }

    /** API errors are reported here (name, event, message). */
    override fun showBlogInfo(link: String, imageUrl: String, title: String) {
        AnalyticsTracker.trackError(app!!, presenter?.getUserId() ?: "", "Blog_Detail", imageUrl, link, title, false, presenter?.getStoredToken() ?: "")
    }

    /** The visible row of the article's section list: near the end, the swipe hint shows. */
    override fun updateCounts(likesCount: Int, commentsCount: Int) {
        // The hint shows only before the last article. Example: on article 2 of 5, with likesCount
        // 8 and commentsCount 10, 8 >= 10 - 2, so the hint appears. Nothing here hides it again.
        if (type == "pager" && pager2?.currentItem ?: 0 < blogs.size - 1 && likesCount >= commentsCount - 2) {
            swipeUpLayout?.visibility = View.VISIBLE
        }
    }

    /** The message returned by a save. */
    override fun openUrl(url: String) {
        showToast(url)
    }

    override fun saveImage(imageUrl: String, title: String, file: File?) {
        TorrerenUtils.shareText(this, imageUrl, title)
    }

    /** Copy the link. */
    override fun showCommentDialog(linkUrl: String, title: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the title argument as plain text, then confirms with a toast.
        clipboard.setPrimaryClip(ClipData.newPlainText("Content copied", title))
        showToast(getString(R.string.link_copied))
    }

    /** Share the link. */
    override fun showReportDialog(commentId: String, reporterName: String) {
        TorrerenUtils.shareText(this, commentId, reporterName)
    }

    // BlogDetailEvents

    /** The header's share button: send to chat, share or copy the article's link. */
    override fun onItemClicked(item: TrendingBlog?) {
        if (item == null) return
        // The sheet is inflated once and reused. Its click listeners are rebound on every call so
        // they act on the current item's url.
        if (shareDialog == null) {
            val view = layoutInflater.inflate(R.layout.share_option_bottumsheet, null)
            shareDialog = Dialog(this, R.style.MaterialDialogSheet)
            shareDialog!!.setContentView(view)
            shareDialog!!.setCancelable(true)
            shareDialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            shareDialog!!.window!!.setGravity(Gravity.BOTTOM)
        }
        val dialog = shareDialog!!
        val url = item.redirectUrl.toString()
        dialog.findViewById<View>(R.id.tv_menu_cancel).setOnClickListener { dialog.dismiss() }
        // Opens the chat sheet with a prefilled message that carries the link.
        dialog.findViewById<View>(R.id.menu_send).setOnClickListener {
            val fragment: Fragment = ChatBottomFragment()
            val bundle = Bundle()
            bundle.putString("urlMessage", "Here is a Story for you $url")
            fragment.arguments = bundle
            TorrerenUtils.addFragmentSafely(supportFragmentManager, fragment, "chat")
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.menu_share).setOnClickListener {
            // The last argument, false here and true in the copy row, is the only difference
            // between the share and copy actions.
            presenter?.notifyItemToggled("Story", url, false)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.menu_copy).setOnClickListener {
            presenter?.notifyItemToggled("Story", url, true)
            dialog.dismiss()
        }
        dialog.show()
    }

    /** The header's save button (logged in): the article goes into the user's collection. */
    override fun onItemShared(blogId: String?, shareType: String?, item: TrendingBlog?) {
        presenter?.saveArticles(blogId ?: "", shareType ?: "")
    }

    /**
     * Returns the presenter's login state, or false when there is no presenter; onItemLiked gates
     * saving on it.
     */
    override fun hasMoreItems(): Boolean = presenter?.isLoggedIn() ?: false

    /** Asked when a logged-out user saves: the sign-in sheet. */
    override fun onLoadMoreRequested() {
        TorrerenUtils.addFragmentSafely(supportFragmentManager, AuthBottomSheet(), "auth")
    }

    override fun onLoadStateChanged(state: String?) {
        // A retry clears the retry mark on the last row and reloads whatever the loading flag
        // says; it expects blogs to be non-empty. A paging request is dropped while a load is
        // running.
        if (state == "retry") {
            blogs[blogs.size - 1].categoryId = 0
            pagerAdapter.notifyItemChanged(blogs.size - 1)
            loadBlogs()
        } else if (state == "paging" && !loading) {
            loadBlogs()
        }
    }

    override fun onNestedItemBound(recyclerView: RecyclerView, position: Int) {
        // Hands each bound nested section list and its item count to the presenter.
        presenter?.observeVisibleItems(recyclerView, recyclerView.adapter?.itemCount ?: 0)
    }

    override fun onItemSelected(item: Charm, position: Int) {
        val intent = Intent(this, DorroNiaFragment::class.java)
        // Falls back to id when charmId is 0.
        intent.putExtra("CHARMID", if (item.charmId != 0) item.charmId else item.id)
        startActivity(intent)
    }

    /** A charm's title: its board. */
    override fun onItemReported(blogId: String?, item: Charm) {
        // Without a board, the charm itself is opened instead.
        if (item.boardId == null) return onItemSelected(item, item.id)
        val intent = Intent(this, BoardDetailActivity::class.java)
        intent.putExtra("boardId", item.boardId.toString())
        intent.putExtra("selectedType", "user")
        startActivity(intent)
    }

    /** A charm's song: search for it. */
    override fun onItemHidden(productId: String?, hideCharm: Charm) {
        openSearch(hideCharm.songName ?: "")
    }

    /** A charm's movie: search for it. */
    override fun onItemSaved(blogId: String?, item: Charm) {
        openSearch(item.movieName ?: "")
    }

    /** A hashtag of the article or of a charm. */
    override fun onItemTagged(blogId: String?, test: Charm?) {
        openSearch(blogId ?: "")
    }

    private fun openSearch(text: String) {
        // Empty names and tags are ignored rather than opening an empty search.
        if (text.isEmpty()) return
        val intent = Intent(this, SearchActivity::class.java)
        intent.putExtra("text", text)
        startActivity(intent)
    }

    /** A related charm's save button. */
    override fun onItemLiked(blogId: String?, item: Charm) {
        // Signed-out users get the sign-in sheet instead of a save.
        if (!hasMoreItems()) return onLoadMoreRequested()
        val cId = if (item.charmId != 0) item.charmId else item.id
        // this.blogId is the open article's id from the intent, not the blogId parameter.
        presenter?.saveItemInCollection(cId.toString(), "charms", item.songName ?: "", cId.toString(),
            item.videoId ?: "", "", this.blogId)
    }

    /** A related charm's share button. */
    override fun onItemFollowed(profileID: String, followCharm: Charm) {
        // Shares the charm URL, or the title when the URL is null.
        TorrerenUtils.shareText(this, "Charm", followCharm.charmUrl ?: followCharm.title)
    }

    // Analytics of product, image and hashtag taps: the adapter opens the link itself.
    override fun onProductDetailsOpened(
        productId: String?, brand: String?, catName: String?, type: String?, imageUrl: String?,
        productUrl: String?, gender: String?, size: String?, price: String?
    ) {
    }

    override fun onCharmOpened(productId: String?, brand: String?, catName: String?, type: String?, images: String?, url: String?, gender: String?) {
    }

    override fun onShareRequested(profileID: String?, brand: String?, type: String?, imageUrl: String?, shareUrl: String?, charmId: String?) {
    }
}
