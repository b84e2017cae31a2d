/*
 * Shows a horizontal category strip, a banner slider and one paged list that holds either articles
 * or, for the category id 12233442671, questions. Data arrives from an injected
 * ContentEditPresenter through the TrendingBlogsView callbacks. onCreateView binds the views and
 * calls initialize, which injects and attaches the presenter, builds both list adapters and asks
 * for the first load. showBoard then fills the slider and categories and selects one, while
 * onSubCategorySelected and the refresh listener request page 1 through fetchArticles or
 * loadPageContent. showBlogs and showQuestions append each page and install a scroll listener that
 * works out the next page from the list size; the fields page, mLoading and categoryId carry state
 * between these paths.
 */
package com.torreren.android.blogs.trending

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.R
import com.torreren.android.model.question.Banner
import com.torreren.android.model.question.HomeContent
import com.torreren.android.model.question.Question
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogCategory
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogSlider
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsData
import com.torreren.android.di.module.AppModule
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.boards.list.di.BlogsPresenterModule
import com.torreren.android.boards.list.di.DaggerListComponent
import com.torreren.android.boards.list.di.TrendingBlogsView
import com.torreren.android.presenter.editcontent.ContentEditPresenter
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.ui.blogs.trendingblogs.view.TrendinBlogsAdapter
import com.torreren.android.ui.askquestion.answer.view.AnswerActivity
import com.torreren.android.ui.askquestion.askus.view.AskUsActivity
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.CustomSnapHelper
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.image.EndlessScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import javax.inject.Inject
import kotlin.math.ceil

class TrendingBlogsFragment : BaseFragment(), TrendingBlogsView, CategoryListener,
    QuestionsAdapterListener {
    /**
     * Forwards an error to AnalyticsTracker with the presenter's userToken and storedLabel; app
     * must be non-null here or the !! throws.
     */
    override fun logError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(
            app!!,
            trendingBlogsPresenter.userToken,
            UserSession.getTypeForAnalytics(),
            eventName,
            from,
            localizedMessage,
            false,
            trendingBlogsPresenter.storedLabel
        )
    }

    /**
     * Same path as logError but for ordinary events, carrying the card id and list position,
     * either of which may be null.
     */
    override fun logEvent(from: String, eventName: String, cardId: String?, recyclerPosition: Int?) {
        AnalyticsTracker.trackMessage(
            app!!,
            trendingBlogsPresenter.userToken,
            UserSession.getTypeForAnalytics(),
            eventName,
            from,
            cardId,
            recyclerPosition,
            false,
            trendingBlogsPresenter.storedLabel
        )
    }

    /**
     * Set when "openQuestionsListMain" arrives before any categories are loaded; showBoard clears
     * it once categories exist and selects the question category instead of the first one.
     */
    private var pendingAutoClick = false;
    /**
     * Registers before the superclass attach; the isRegistered guard matters because onResume also
     * registers, and EventBus rejects a second registration of the same subscriber.
     */
    override fun onAttach(context: Context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        super.onAttach(context)
    }

    @Subscribe
    fun onMessageEvent(msg: String) {
        if (msg == "openQuestionsListMain") {
            // An empty category list means showBoard has not run yet, so the selection is deferred
            // through pendingAutoClick.
            if (categories.isEmpty()) {
                pendingAutoClick = true
            } else {
                // Every category whose id is 12233442671 is scrolled into view and then clicked
                // 100 ms later; findViewHolderForAdapterPosition returns null for a position that
                // is not laid out yet, and the ?. chain then skips the click.
                categories.forEachIndexed { index, category ->
                    if (category.categoryId?.toLong() == 12233442671) {
                        onCategorySelected(index)
                        Handler().postDelayed({
                            categoryRecycler!!.findViewHolderForAdapterPosition(index)?.itemView?.performClick()
                        }, 100)

                    }
                }
            }

        }

    }


    /**
     * Horizontal strip backed by blogsCategoryAdapter over categories.
     */
    private var categoryRecycler: RecyclerView? = null
    /**
     * Banner slider; it gets its layout manager and adapter only in showBoard, when sliders are
     * present.
     */
    private var bannerRecycler: RecyclerView? = null
    /**
     * One list shared by trendinBlogsAdapter and questionsAdapter; onSubCategorySelected and
     * showQuestions swap which adapter it shows.
     */
    private var articleRecycler: RecyclerView? = null

    /**
     * Filled by boardsComponent.onResult inside initialize; reading it before initialize runs
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var trendingBlogsPresenter: ContentEditPresenter
    /**
     * Built in initialize; showQuestions replaces it when page 1 comes back empty but has banners.
     */
    private lateinit var questionsAdapter: QuestionsAdapter
    /**
     * The list passed to QuestionsAdapter; showQuestions, onRetry2 and the refresh listener change
     * it and then notify the adapter.
     */
    private val questions: ArrayList<Question> = arrayListOf()
    /**
     * Header row for the question list, replaced by the first entry of data.banners on page 1.
     */
    private var banner = Banner()


    private lateinit var blogsCategoryAdapter: CategoryAdapter
    /**
     * Backing list of the category strip; its emptiness is read as "board not loaded yet" by
     * onMessageEvent.
     */
    private val categories: ArrayList<TrendingBlogCategory> = ArrayList()
    private lateinit var trendinBlogsAdapter: TrendinBlogsAdapter
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var headerLayout: LinearLayout? = null
    private var bannersLayout: LinearLayout? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var noDataLayout: RelativeLayout? = null
    private var noDataText: TextView? = null
    /**
     * Set true by loadMore when a page request starts and false when showBoard, showBlogs or
     * showQuestions delivers; the scroll listeners read it through isLoading2.
     */
    private var mLoading = false
    private var itemCount = 0
    /**
     * Id of the selected category as a string; it stays empty until showBoard sets it, and the
     * refresh listener reloads everything while it is empty.
     */
    private var categoryId: String = ""
    /**
     * Article rows; on page 1, showBlogs puts a blank TrendingBlog at index 0, so real articles
     * start at index 1.
     */
    private val magazineList: ArrayList<TrendingBlog> = ArrayList()
    private val bannerSliderItems: ArrayList<TrendingBlogSlider> = ArrayList()
    override fun getLayoutResId(): Int {
        return R.layout.fragment_trending_blogs
    }

    /**
     * Reports the presenter's hasCachedData result, not the mLoading flag.
     */
    override fun isLoading(): Boolean {
        return trendingBlogsPresenter.hasCachedData()
    }

    override fun hideLoading() {
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE
    }

    /**
     * Applies the board response: slider, category list and an automatic category selection. page
     * is reset to 1 and mLoading cleared first, so the page 1 branch below is the one taken.
     */
    override fun showBoard(editResponse: TrendingBlogsData) {
        page = 1
        mLoading = false
        // With no sliders the slider keeps its earlier visibility and adapter.
        if (!editResponse.sliders.isNullOrEmpty()) {
            bannerRecycler!!.visibility = View.VISIBLE
            if (!editResponse.sliders.isNullOrEmpty()) {
                bannerSliderItems.clear()
                bannerSliderItems.addAll(editResponse.sliders!!)
            }
            // A new layout manager and adapter are created on every call.
            bannerRecycler!!.layoutManager =
                CustomLinearHorizontalLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
            bannerRecycler!!.adapter =
                BlogsBannerAdapter(
                    bannerSliderItems, this, screenWidth, app!!.version,
                    deviceId
                )
            (bannerRecycler?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                1,
                TorrerenUtils.dpToPx(context!!, 30f).toInt()
            )

        }

        if (page == 1) {
            magazineList.clear()
            // With no categories, the no-data, banner and header layouts show and the method
            // returns before categoryId or the strip change.
            if (editResponse.categories.isNullOrEmpty()) {
                noDataLayout!!.visibility = View.VISIBLE
                bannersLayout!!.visibility = View.VISIBLE
                headerLayout!!.visibility = View.VISIBLE
                shimmerLayout!!.stopShimmer()
                shimmerLayout!!.visibility = View.GONE
                return
            } else {
                noDataLayout!!.visibility = View.GONE
                headerLayout!!.visibility = View.GONE
                bannersLayout!!.visibility = View.GONE
                shimmerLayout!!.stopShimmer()
                shimmerLayout!!.visibility = View.GONE

            }
        } else {
            trendinBlogsAdapter.removeLoadingItem()
        }
        if (!editResponse.categories.isNullOrEmpty()) {
            categories.clear()
            categories.addAll(editResponse.categories!!)
        }

        // categories is non-empty here because the empty case returned above.
        categoryId = categories[0].categoryId.toString()
        categoryRecycler!!.visibility = View.VISIBLE
        blogsCategoryAdapter.notifyDataSetChanged()

        // A pending "openQuestionsListMain" request wins over the default choice of the first
        // category, and the flag is cleared so it acts only once. The delayed click works as in
        // onMessageEvent.
        if (categories.isNotEmpty()) {
            if (pendingAutoClick) {
                pendingAutoClick = false;
                categories.forEachIndexed { index, category ->
                    if (category.categoryId?.toLong() == 12233442671) {
                        onCategorySelected(index)
                        Handler().postDelayed({
                            categoryRecycler!!.findViewHolderForAdapterPosition(index)?.itemView?.performClick()
                        }, 100)

                    }
                }
            } else {
                onCategorySelected(0)
                Handler().postDelayed({
                    categoryRecycler!!.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
                }, 100)
            }

        }
    }

    /**
     * Shows one page of articles. Page 1 replaces the list and later pages append to it.
     */
    override fun showBlogs(magazine: List<TrendingBlog>) {
        mLoading = false
        if (page == 1) {
            magazineList.clear()
            noDataLayout!!.visibility = View.GONE
            bannersLayout!!.visibility = View.GONE
            headerLayout!!.visibility = View.GONE
            shimmerLayout!!.stopShimmer()
            shimmerLayout!!.visibility = View.GONE
            // On page 1 a blank TrendingBlog takes the first row, and loadMore subtracts it when
            // it computes the page.
            magazineList.add(0, TrendingBlog())
            // An empty first page shows the no-data layout and returns before a scroll listener is
            // installed, so no further page is requested.
            if (magazine.isEmpty()) {
                noDataLayout!!.visibility = View.VISIBLE
                headerLayout!!.visibility = View.GONE
                bannersLayout!!.visibility = View.GONE
                shimmerLayout!!.stopShimmer()
                shimmerLayout!!.visibility = View.GONE
                trendinBlogsAdapter.notifyDataSetChanged()

                return
            }
        } else {
            // Removes the loading row that loadMore added before the new page was appended.
            trendinBlogsAdapter.removeLoadingItem()
        }
        itemCount += magazine.size
        magazineList.addAll(magazine)

        if (page == 1) {
            trendinBlogsAdapter.notifyDataSetChanged()
            articleRecycler!!.scrollToPosition(0)
        } else {
            // New rows start at the old size. For example, 11 rows (blank row plus 10 articles)
            // plus a page of 10 gives size 21, so the range inserted is from 11 with a count of
            // 10.
            trendinBlogsAdapter.notifyItemRangeInserted(
                magazineList.size - magazine.size,
                magazine.size
            )

        }

        // Drops the earlier listener so only one listener can call loadMore; the new one holds
        // this page's magazine list.
        articleRecycler!!.clearOnScrollListeners()
        articleRecycler!!.addOnScrollListener(object :
            EndlessScrollListener(articleRecycler!!.layoutManager as LinearLayoutManager, magazineList.size) {
            override fun isLoading(): Boolean {
                // Stays true when the page that installed this listener was empty.
                return magazine.size == 0
            }

            override fun isLastPage(): Boolean {
                // Reports the mLoading flag, which is true while a request is in flight, until the
                // next page resets it.
                return isLoading2()
            }

            override fun loadMore() {

                // Works out the page from the article count without the blank row. For example, 21
                // rows gives ceil(20 / 10.0) = 2, and the increment below requests page 3; 15 rows
                // gives ceil(1.4) = 2, also page 3.
                page = ceil((magazineList.size - 1) / 10.0).toInt()

                // Marks the request as in flight before it is sent, so isLastPage reports true
                // until showBlogs clears mLoading.
                setLoading(true)
                page++
                articleRecycler!!.post(
                    object : Runnable {
                        override fun run() {
                            trendinBlogsAdapter.addLoadingItem()
                        }
                    }
                )
                trendingBlogsPresenter.fetchArticles(categoryId, page.toString())
            }
        })
        trendingBlogsPresenter.observeScroll(categoryRecycler!!)
    }

    /**
     * Shows one page of questions. The non-empty case ends in a return; the code after it handles
     * an empty page.
     */
    override fun showQuestions(data: HomeContent) {
        mLoading = false
        noDataLayout!!.visibility = View.GONE
        bannersLayout!!.visibility = View.GONE
        headerLayout!!.visibility = View.GONE
        shimmerLayout!!.stopShimmer()
        shimmerLayout!!.visibility = View.GONE

        if (!data.questions.isNullOrEmpty()) {
            if (page == 1) {
                // Page 1 needs data.banners to be non-null and non-empty whenever questions
                // arrive, or the !! and [0] throw.
                banner = data.banners!![0]
                questions.clear()
                questions.addAll(data.questions!!)
                questionsAdapter.header = banner
                questionsAdapter.notifyDataSetChanged()
                articleRecycler!!.scrollToPosition(0)
            } else {
                questionsAdapter.removeProgressItem()
                questions.addAll(data.questions!!)
                // Row 0 is the header, so the new rows start one after their list index.
                questionsAdapter.notifyItemRangeInserted(
                    questions.size - data.questions!!.size + 1,
                    data.questions!!.size
                )
            }

            // Same listener pattern as showBlogs, over the question list.
            articleRecycler!!.clearOnScrollListeners()
            articleRecycler!!.addOnScrollListener(object :
                EndlessScrollListener(articleRecycler!!.layoutManager as LinearLayoutManager, questions.size) {
                override fun isLoading(): Boolean {
                    return data.questions.isNullOrEmpty()
                }

                override fun isLastPage(): Boolean {
                    return isLoading2()
                }

                override fun loadMore() {

                    // No blank row is counted here because the header is held in
                    // questionsAdapter.header. For example, 20 questions gives ceil(2.0) = 2, so
                    // page 3 is requested.
                    page = ceil(questions.size / 10.0).toInt()

                    setLoading(true)
                    page++
                    articleRecycler!!.post(
                        object : Runnable {
                            override fun run() {
                                questionsAdapter.addProgressItem()
                            }
                        }
                    )
                    trendingBlogsPresenter.loadPageContent(categoryId, page.toString())
                }
            })
            return
        }

        // An empty page 1 with banners gets a new QuestionsAdapter, with true as its last
        // argument, that shows only the header. Without banners the no-data layout shows. An empty
        // later page only removes the progress row.
        if (page == 1) {
            if (!data.banners.isNullOrEmpty()) {
                banner = data.banners!![0]
                questionsAdapter =
                    QuestionsAdapter(
                        banner,
                        questions,
                        this,
                        screenWidth,
                        deviceId,
                        app!!.version,
                        true
                    )
                articleRecycler!!.adapter = questionsAdapter
                questionsAdapter.notifyDataSetChanged()
            } else {
                noDataLayout!!.visibility = View.VISIBLE
            }
        } else {
            questionsAdapter.removeProgressItem()
        }
    }

    /**
     * Marks the last row as a failed load so the adapter can redraw it. onLoadMore resets the same
     * field when the user retries.
     */
    override fun showLoadMoreError() {
        try {
            if (categoryId.toLong() == 12233442671) {
                // Changed only when the last question's questionId is "-1". The changed position
                // is questions.size because the header takes row 0.
                if (questions[questions.size - 1].questionId == "-1") {
                    questions[questions.size - 1].userId = "-1"
                    questionsAdapter.notifyItemChanged(questions.size)

                }
            } else {
                // In article mode the last row needs blogId -1, and its categoryId becomes the
                // failure mark -1.
                if (magazineList[magazineList.size - 1].blogId == -1) {
                    magazineList[magazineList.size - 1].categoryId = -1
                    trendinBlogsAdapter.notifyItemChanged(magazineList.size - 1)
                }


            }
        } catch (e: IndexOutOfBoundsException) {
            return
        }

    }

    /**
     * Opens AuthBottomSheet under the tag "auth" through TorrerenUtils.addFragmentSafely.
     */
    override fun onRetry() {
        TorrerenUtils.addFragmentSafely(
            activity?.supportFragmentManager,
            AuthBottomSheet(),
            "auth"
        )

    }

    /**
     * Opens a screen chosen by contentType. Any other type opens nothing but is still logged
     * below.
     */
    override fun onBannerClicked(blogSliderItem: TrendingBlogSlider) {
        if (blogSliderItem.contentType == "article") {
            val intent = Intent(
                context!!,
                BlogDetailActivity::class.java
            )
            intent.putExtra("type", "single")
            // A null redirectUrl becomes an empty blogId, with surrounding whitespace trimmed.
            intent.putExtra("blogId", (blogSliderItem.redirectUrl ?: "").trim())
            startActivity(intent)
        } else if (blogSliderItem.contentType == "board") {
            val intent = Intent(
                context,
                BoardDetailActivity::class.java
            )
            intent.putExtra("boardId", blogSliderItem.contentId)
            intent.putExtra("selectedType", "user")
            intent.putExtra("isAnotherUser", false)
            startActivity(intent)
        } else if (blogSliderItem.contentType == "video") {
            val intent = Intent(context!!, VideoDetailsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("videoId", blogSliderItem.contentId)
            intent.putExtra("videoUrl", blogSliderItem.redirectUrl)
            intent.putExtra("videoName", "")
            // Started for a result with request code 1. FLAG_ACTIVITY_SINGLE_TOP reuses the video
            // screen if it is already on top.
            startActivityForResult(intent, 1)
        } else if (blogSliderItem.contentType == "charm") {
            val intent = Intent(
                context!!,
                DorroNiaFragment::class.java
            )
            // A null contentId sends 0, but a non-numeric one makes parseInt throw
            // NumberFormatException.
            intent.putExtra(
                "CHARMID",
                if (blogSliderItem.contentId != null) Integer.parseInt(
                    blogSliderItem.contentId!!
                ) else 0
            )
            startActivity(intent)
        }

        AnalyticsTracker.trackCategorySelect(
            app!!,
            trendingBlogsPresenter.userToken,
            UserSession.getTypeForAnalytics(),
            "Article_Banner_Click",
            "",
            "",
            "",
            "",
            "",
            "",
            blogSliderItem.redirectUrl,
            "Click",
            trendingBlogsPresenter.storedLabel
        )
    }

    /**
     * Retries the page that failed: it clears the failure mark set by showLoadMoreError and
     * requests the current page again. page already holds the increment made by loadMore.
     */
    override fun onLoadMore() {
        try {

            if (categoryId.toLong() == 12233442671) {
                // An empty userId replaces the "-1" mark. The position is again questions.size
                // because of the header row.
                questions[questions.size - 1].userId = ""
                questionsAdapter.notifyItemChanged(questions.size)
                trendingBlogsPresenter.loadPageContent(categoryId, page.toString())
            } else {
                magazineList[magazineList.size - 1].categoryId = 0
                trendinBlogsAdapter.notifyItemChanged(magazineList.size - 1)
                trendingBlogsPresenter.fetchArticles(categoryId, page.toString())
            }


        } catch (e: IndexOutOfBoundsException) {
            return
        }
    }

    /**
     * Puts item i roughly in the middle of the strip. The offset is half the strip width minus 100
     * px, so a strip 1080 px wide gives 440. The local screenWidth hides the inherited one.
     */
    override fun onCategorySelected(i: Int) {
        categoryRecycler!!.scrollToPosition(i)
        val screenWidth = categoryRecycler!!.width / 2 - 100

        (categoryRecycler!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            i,
            screenWidth
        )
    }

    /**
     * Uses MainActivity's snackbar when that is the host. A failed cast of the host activity is
     * caught, and showError shows the message instead.
     */
    override fun showMessage(status: String) {
        try {
            (activity as MainActivity).showSnackbarMessage(status, "look_cards")
        } catch (e: TypeCastException) {
            showError(status)
        } catch (e: ClassCastException) {
            showError(status)
        }
    }

    /**
     * Full reload: it clears all three lists, resets page to 1, shows the shimmer, header and
     * banners again and calls refreshData with true. The adapters are not notified here, so the
     * refresh listener notifies them before it calls this.
     */
    override fun onRetry2() {
        categories.clear()
        magazineList.clear()
        questions.clear()

        page = 1
        swipeRefreshLayout!!.isRefreshing = false
        noDataLayout!!.visibility = View.GONE
        bannersLayout!!.visibility = View.VISIBLE
        headerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()


        trendingBlogsPresenter.refreshData(true)
    }


    /**
     * Saves the article through the presenter, then posts events. The TypedIdItem post also
     * reaches this fragment's own onMessageEvent(TypedIdItem), which calls markFavorite, sets
     * isSaved and redraws the row.
     */
    override fun onCategoryBlogs(blog_id: String, imageUrl: String, magazine: TrendingBlog) {
        trendingBlogsPresenter.saveBlog(blog_id, imageUrl)
        EventBus.getDefault().post("ArticleAdded")
        EventBus.getDefault().post(TypedIdItem("article", blog_id, true))


        AnalyticsTracker.trackCategorySelect(
            app!!,
            trendingBlogsPresenter.userToken,
            UserSession.getTypeForAnalytics(),
            "Article_Save",
            magazine.blogId.toString(),
            magazine.category,
            magazine.categoryId.toString(),
            magazine.subCategory,
            magazine.subcategoryId.toString(),
            magazine.title,
            magazine.redirectUrl,
            "Click",
            trendingBlogsPresenter.storedLabel
        )

    }

    /**
     * Logs a view for the row at that index when it exists. Index 0 on page 1 is the blank
     * TrendingBlog, so its logged fields come from a default object.
     */
    override fun onArticleVisible(lastCompletelyVisible: Int) {
        if (lastCompletelyVisible >= 0) {
            if (magazineList.isNotEmpty() && magazineList.size > lastCompletelyVisible) {
                val magazine = magazineList[lastCompletelyVisible]

                AnalyticsTracker.trackCategorySelect(
                    app!!,
                    trendingBlogsPresenter.userToken,
                    UserSession.getTypeForAnalytics(),
                    "Article_Outer_View",
                    magazine.blogId.toString(),
                    magazine.category,
                    magazine.categoryId.toString(),
                    magazine.subCategory,
                    magazine.subcategoryId.toString(),
                    magazine.title,
                    magazine.redirectUrl,
                    "View",
                    trendingBlogsPresenter.storedLabel
                )
            }
        }
    }

    /**
     * Opens AskUsActivity with fromList set and logs the tap. The banner passed in is not put into
     * the intent.
     */
    override fun onHeaderClicked(askUsItem: Banner) {
        val intent = Intent(activity, AskUsActivity::class.java)
        intent.putExtra("fromList", true)
        startActivity(intent)

        AnalyticsTracker.trackQuestionAnswer(
            app!!,
            trendingBlogsPresenter.userToken,
            UserSession.getTypeForAnalytics(),
            "Tap_For_Question",
            "Banner",
            "",
            "",
            "",
            false,
            "Click",
            trendingBlogsPresenter.storedLabel
        )
    }

    /**
     * Passes the question's text, id and owner to AnswerActivity, with fromList always true.
     */
    override fun openAnswers(fromViewAll: Boolean, item: Question) {
        val intent = Intent(activity, AnswerActivity::class.java)
        intent.putExtra("fromViewAll", fromViewAll)
        intent.putExtra("question", item.question)
        intent.putExtra("questionId", item.questionId)
        intent.putExtra("ownerName", item.userName)
        intent.putExtra("ownerId", item.userId)
        intent.putExtra("fromList", true)
        startActivity(intent)

        AnalyticsTracker.trackQuestionAnswer(
            app!!,
            trendingBlogsPresenter.userToken,
            UserSession.getTypeForAnalytics(),
            "Tap_For_Answer",
            item.questionId.toString(),
            item.question,
            "",
            "",
            fromViewAll,
            "Click",
            trendingBlogsPresenter.storedLabel
        )
    }

    /**
     * Opens a profile only when userId differs from the presenter's userToken; a null userId
     * passes this check.
     */
    override fun onUserClick(userId: String?) {
        if (userId != trendingBlogsPresenter.userToken) {
            val intent = Intent(activity, UserProfileActivity::class.java)
            intent.putExtra("userId", userId)
            startActivity(intent)
        }
    }

    /**
     * true calls upvoteQuestion and logs "Question_Upvote"; false calls upvoteAnswer and logs
     * "Question_Downvote". Both use the question's questionId.
     */
    override fun onUpvoteChanged(upVote: Boolean, questionItem: Question) {
        if (upVote) {
            trendingBlogsPresenter.upvoteQuestion(questionItem.questionId)

            AnalyticsTracker.trackQuestionAnswer(
                app!!,
                trendingBlogsPresenter.userToken,
                UserSession.getTypeForAnalytics(),
                "Question_Upvote",
                questionItem.questionId.toString(),
                questionItem.question,
                "",
                "",
                false,
                "Click",
                trendingBlogsPresenter.storedLabel
            )

        } else {
            trendingBlogsPresenter.upvoteAnswer(questionItem.questionId)
            AnalyticsTracker.trackQuestionAnswer(
                app!!,
                trendingBlogsPresenter.userToken,
                UserSession.getTypeForAnalytics(),
                "Question_Downvote",
                questionItem.questionId.toString(),
                questionItem.question,
                "",
                "",
                false,
                "Click",
                trendingBlogsPresenter.storedLabel
            )

        }
    }

    /**
     * Opens BlogDetailActivity in "pager" mode with the category and position, unlike the "single"
     * mode used for banner clicks.
     */
    override fun onBlogSelected(
        category: String,
        blogId: String,
        position: Int,
        magazine: TrendingBlog
    ) {
        val intent = Intent(
            context,
            BlogDetailActivity::class.java
        )
        intent.putExtra("type", "pager")
        intent.putExtra("category", category)
        intent.putExtra("blogId", blogId)
        intent.putExtra("position", position)
        startActivity(intent)

        AnalyticsTracker.trackCategorySelect(
            app!!,
            trendingBlogsPresenter.userToken,
            UserSession.getTypeForAnalytics(),
            "Article_Outer_Click",
            magazine.blogId.toString(),
            magazine.category,
            magazine.categoryId.toString(),
            magazine.subCategory,
            magazine.subcategoryId.toString(),
            magazine.title,
            magazine.redirectUrl,
            "Click",
            trendingBlogsPresenter.storedLabel
        )

    }

    /**
     * Switches the list to the tapped category. It resets page to 1, shows the shimmer and
     * requests page 1 for that category; null category text is logged as "".
     */
    override fun onSubCategorySelected(category: TrendingBlogCategory) {
        page = 1
        noDataLayout!!.visibility = View.GONE
        headerLayout!!.visibility = View.GONE
        bannersLayout!!.visibility = View.GONE
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()

        categoryId = category.categoryId.toString()

        // this category lists questions instead of articles
        if (category.categoryId?.toLong() == 12233442671) {

            articleRecycler!!.adapter = questionsAdapter
            trendingBlogsPresenter.loadPageContent(categoryId, page.toString())


        } else {
            articleRecycler!!.adapter = trendinBlogsAdapter
            trendinBlogsAdapter.notifyDataSetChanged()
            trendingBlogsPresenter.fetchArticles(categoryId, page.toString())
        }

        AnalyticsTracker.trackCategory(
            app!!,
            trendingBlogsPresenter.userToken,
            UserSession.getTypeForAnalytics(),
            category.categoryId.toString(),
            category.category ?: "",
            category.categoryDesc ?: "",
            category.catRedirectUrl ?: "",
            trendingBlogsPresenter.storedLabel
        )
    }

    /**
     * Unregisters from EventBus and detaches the presenter before the superclass teardown.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        trendingBlogsPresenter.detachView()
        super.onDestroy()
    }

    fun getSwipeRefreshLayout(): SwipeRefreshLayout? {
        return swipeRefreshLayout
    }

    fun getNoDataLayout(): RelativeLayout? {
        return noDataLayout
    }

    fun getPage(): Int {
        return page
    }

    /**
     * 1-based page of the current list. It is reset to 1 by category changes, refreshes and
     * showBoard, and loadMore recomputes it from the list size.
     */
    private var page = 1;

    fun setPage(page: Int) {
        this.page = page
    }


    /**
     * Exposes mLoading to the scroll listeners; isLoading is a different value taken from the
     * presenter's cache.
     */
    fun isLoading2(): Boolean {
        return mLoading
    }

    fun setLoading(mLoading: Boolean) {
        this.mLoading = mLoading
    }


    fun getCategoryRecycler(): RecyclerView? {
        return categoryRecycler
    }

    fun getShimmerLayout(): ShimmerFrameLayout? {
        return shimmerLayout
    }

    override fun setupViews() {

    }

    @Subscribe
    fun onMessageEvent(item: TypedIdItem) {
        if (item.itemType != "look_cards") {
            if (item.itemType == "article")
                for (i in 0 until magazineList.size) {
                    if (magazineList[i].blogId.toString() == item.itemId) {
                        trendingBlogsPresenter.markFavorite(item.itemId, item.isSelected)
                        magazineList[i].isSaved = item.isSelected
                        trendinBlogsAdapter.notifyItemChanged(i)
                        break
                    }
                }
        }

    }

    /**
     * Every step uses ?., so while snackbar3, snackbarText or actionView is null the matching step
     * is skipped. The action opens the user profile with COLLECTION set to "ARTICLE".
     */
    private fun showError(status: String) {
        snackbarText?.text = status
        snackbar3?.show()
        actionView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                snackbar3?.dismiss()
                val intent = Intent(
                    context!!.applicationContext,
                    UserProfileActivity::class.java
                )
                intent.putExtra("COLLECTION", "ARTICLE")
                startActivity(intent)
            }
        })
    }

    private var snackbar3: Snackbar? = null
    private var snackbarText: TextView? = null
    private var actionView: TextView? = null
    /**
     * Order matters here: injection must come first because every later line reads
     * trendingBlogsPresenter; attachView and both adapters must exist before refreshData, whose
     * callbacks use them. articleRecycler and the layouts must already be bound by onCreateView.
     */
    private fun initialize() {
        val appModule =
            AppModule(context!!)
        val boardsComponent =
            DaggerListComponent.builder().appModule(appModule).
                setPresenterModule(BlogsPresenterModule()).build()
        boardsComponent.onResult(this)
        setPresenter(trendingBlogsPresenter)
        trendingBlogsPresenter.attachView(this)

        AnalyticsTracker.trackScreenEvent(
            app!!,
            trendingBlogsPresenter.userToken,
            UserSession.getTypeForAnalytics(),
            "Screen_Loaded",
            trendingBlogsPresenter.storedLabel
        )


        // Built with the default banner and false as its last argument; showQuestions may replace
        // it once banners arrive.
        questionsAdapter =
            QuestionsAdapter(
                banner,
                questions,
                this,
                screenWidth,
                deviceId,
                app!!.version,
                false
            )
        trendinBlogsAdapter =
            TrendinBlogsAdapter(
                magazineList,
                this@TrendingBlogsFragment,
                true,
                screenWidth,
                deviceId,
                app!!.version
            )
        // The article adapter is the one shown first; onSubCategorySelected switches it for the
        // question category.
        articleRecycler!!.layoutManager = CustomLinearLayoutManager(context!!)
        articleRecycler!!.adapter = trendinBlogsAdapter

        noDataLayout!!.visibility = View.GONE
        headerLayout!!.visibility = View.VISIBLE
        bannersLayout!!.visibility = View.VISIBLE

        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()

        // First load, with false, compared with the true used by onRetry2.
        trendingBlogsPresenter.refreshData(false)

    }

    /**
     * Inflates the layout and binds every view before calling initialize, which needs
     * articleRecycler and the state layouts.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_trending_blogs, container, false)
        rootView = view

        categoryRecycler = view.findViewById(R.id.rv_edit_category)
        bannerRecycler = view.findViewById(R.id.rv_edit_banner)


        // The category adapter is built before initialize, so the strip can show categories as
        // soon as showBoard notifies it.
        blogsCategoryAdapter =
            CategoryAdapter(
                categories,
                this@TrendingBlogsFragment
            )
        categoryRecycler!!.layoutManager = CustomLinearHorizontalLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        categoryRecycler!!.adapter = blogsCategoryAdapter

        articleRecycler = view.findViewById(R.id.rv_edit_article)

        swipeRefreshLayout = view.findViewById(R.id.recycler_view_layout)
        noDataLayout = view.findViewById(R.id.ll_nodata)
        noDataText = view.findViewById(R.id.tv_nodata)
        noDataText!!.text = context!!.getResources().getString(R.string.no_data_available)
        shimmerLayout = view.findViewById(R.id.shimmer_view_container)
        headerLayout = view.findViewById(R.id.ll_header_boards)
        bannersLayout = view.findViewById(R.id.ll_banners_boards)

        // Snaps the banner slider to items as it scrolls.
        val snapHelper = CustomSnapHelper()
        snapHelper.attachToRecyclerView(bannerRecycler)

        initialize()


        // Pull to refresh. Without a network it stops the spinner and shows a toast. With no
        // category chosen it clears and notifies everything, then calls onRetry2. Otherwise it
        // clears only the list shown now and reloads page 1 of that category.
        swipeRefreshLayout!!.setOnRefreshListener {
            try {
                if (!NetworkUtils.isNetworkConnected(context!!)) {
                    swipeRefreshLayout!!.isRefreshing = false
                    showToast(getString(R.string.no_internet_connection))
                    return@setOnRefreshListener
                } else {
                    page = 1

                    if (categoryId.isEmpty()) {
                        bannerSliderItems.clear()
                        magazineList.clear()
                        categories.clear()
                        blogsCategoryAdapter.notifyDataSetChanged()
                        trendinBlogsAdapter.notifyDataSetChanged()
                        bannerRecycler!!.adapter?.notifyDataSetChanged()
                        onRetry2()
                    } else {
                        getNoDataLayout()!!.visibility = View.GONE
                        headerLayout!!.visibility = View.GONE
                        bannersLayout!!.visibility = View.GONE
                        getShimmerLayout()!!.visibility = View.VISIBLE
                        getShimmerLayout()!!.startShimmer()

                        // Question mode is picked by category id, the same as in
                        // onSubCategorySelected.
                        if (categoryId.toLong() == 12233442671) {
                            questions.clear()
                            questionsAdapter.notifyDataSetChanged()
                            getSwipeRefreshLayout()!!.isRefreshing = false
                            trendingBlogsPresenter.loadPageContent(categoryId, getPage().toString())
                        } else {
                            magazineList.clear()
                            trendinBlogsAdapter.notifyDataSetChanged()
                            getSwipeRefreshLayout()!!.isRefreshing = false
                            trendingBlogsPresenter.fetchArticles(categoryId, getPage().toString())
                        }
                    }
                }
            } catch (e: KotlinNullPointerException) {
                return@setOnRefreshListener
            }

        }
        return view
    }

    /**
     * Re-attaches the presenter and re-registers with EventBus before the superclass resume; the
     * guard prevents a second registration after onAttach.
     */
    override fun onResume() {
        trendingBlogsPresenter.attachView(this)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        super.onResume()
    }
}
