package com.torreren.android.feed.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUriExposedException
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torreren.android.App
import com.torreren.android.R
import com.torreren.android.feed.model.ContentFlags
import com.torreren.android.feed.model.FeedPage
import com.torreren.android.model.charm.Charm
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.home.feed.DaggerComponentClass
import com.torreren.android.home.feed.HomeFeedView
import com.torreren.android.home.feed.PresenterModule
import com.torreren.android.feed.presenter.HomeFeedPresenter
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.facebook.shimmer.ShimmerFrameLayout
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject

class HomeFeedFragment : BaseFragment(), CharmActions, HomeFeedView, HeaderItemListener {

    private var recyclerView: RecyclerView? = null
    private var adapter: HomeFeedAdapter? = null
    lateinit var feedList: FeedPage
    private var hasLoaded = false
    private var page: Int = 1
    @Inject
    lateinit var homePresenter: HomeFeedPresenter
    private var optionsDialog: Dialog? = null
    private var confirmDialog: Dialog? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    private var isLoading: Boolean = false
    private var overlayLayout: RelativeLayout? = null
    private var cardView: CardView? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var sendView: TextView? = null
    private var reportText: TextView? = null
    private var headerText: TextView? = null
    private var dontShowText: TextView? = null
    private var hideText: TextView? = null
    private var copyView: TextView? = null
    private var cancelView: TextView? = null
    private var articleText: TextView? = null
    private var shareLine: TextView? = null
    private var emptyText: TextView? = null
    private var dontShowLine: TextView? = null
    private var blockText: TextView? = null
    private var emptyText2 = ""

    private fun initViews(view: View) {
        val app: App = (context as Activity).application as App
        swipeRefresh = view.findViewById(R.id.recycler_view_layout)
        recyclerView = view.findViewById<View>(R.id.home_feed_rv) as RecyclerView?
        val linearLayoutManager = CustomLinearLayoutManager(context!!)
        linearLayoutManager.setExtraLayoutSpace(screenHeight)
        recyclerView!!.layoutManager = linearLayoutManager
        feedList = FeedPage()
        feedList.trendingHeader = null
        feedList.feedList = ArrayList()
        shimmerLayout = view.findViewById(R.id.shimmer_view_container) as ShimmerFrameLayout?

        swipeRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                if (NetworkUtils.isNetworkConnected(context!!)) {

                    // The card is hidden before retrying so it does not stay over the refreshed
                    // feed.
                    if (cardView != null) {
                        if (cardView?.visibility == View.VISIBLE)
                            cardView?.visibility = View.GONE
                    }
                    // The spinner is cleared at once; onRetry2 drives the reload and its progress
                    // display.
                    swipeRefresh!!.isRefreshing = false

                    onRetry2()

                } else {
                    swipeRefresh!!.isRefreshing = false
                    (activity as? MainActivity)?.showInfo(getString(R.string.no_internet_connection))
                }

            }
        })
        // EventBus throws if the same subscriber registers twice, so repeated view setup only
        // registers once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Runs after initViews, which sets up feedList, recyclerView and shimmerLayout used here.
     */
    private fun setupFeed() {
        // Injection has to run before any use of homePresenter, which is lateinit and would throw
        // if read earlier.
        DaggerComponentClass.builder().appComponent(AppModule(context!!))
            .presenterModule(PresenterModule()).build().inject(this)
        setPresenter(homePresenter)
        homePresenter.attachView(this)

        AnalyticsTracker.trackScreenEvent(
            appInstance!!,
            homePresenter.getUserId(),
            UserSession.authToken,
            "Screen_Loaded",
            homePresenter.getUserName()
        )

        // The shimmer stays visible as the placeholder until the first page arrives.
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.startShimmer()

        adapter =
            HomeFeedAdapter(
                feedList,
                this,
                this,
                screenWidth,
                uniqueId,
                appInstance!!.getCDNLink()
            )
        recyclerView!!.setItemViewCacheSize(10)
        // Stable ids must be set before the adapter is attached to the RecyclerView.
        adapter!!.setHasStableIds(true)
        recyclerView!!.adapter = adapter
        // The check passes whenever arguments exist, whatever boolean is stored, because
        // getBoolean never returns null; with no arguments or no network the feed goes through
        // requestHomeFeed instead.
        if (arguments?.getBoolean("ANONYMOUSUSER") != null && NetworkUtils.isNetworkConnected(context!!)) {
            homePresenter.loadFeedPage(page, homePresenter.getUserName())
        } else {
            homePresenter.requestHomeFeed(page, false, "")
        }

    }


    private fun shareUriToFacebook(imageURI: Uri) {
        // Requests the image through the image pipeline; failures are ignored.
        try {
            val requestBuilder = com.facebook.p0.m.b.r(imageURI)
            requestBuilder.y(true)
            val request = requestBuilder.a()

            com.facebook.m0.b.a.c_2.a().f(request, null)
        } catch (e: Exception) {
        }

    }

    private fun shareCharmImage(
        taskType: String, charmId: String, boardId: String, userId: String,
        userName: Float?
    ) {
        try {

            // On M and above, a missing permission ends this call after the request; the share has
            // to be started again once permission is granted.
            if (!TorrerenUtils.hasPermissions(activity, TorrerenUtils.Companion.PERMISSIONS) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(TorrerenUtils.Companion.PERMISSIONS, 123)
                return
            }
            // If createImageFile throws, the share falls back to a fixed name built from the same
            // timestamp in the app's external files root, so two shares within one timestamp reuse
            // one file.
            val photoFile: File = try {
                createImageFile()
            } catch (ex: IOException) {
                val timeStamp =
                    SimpleDateFormat(AppConfig.dateFormat).format(Date())
                val imageFileName = "croped_JPEG_$timeStamp.jpg"
                val storageDir =
                    activity?.getExternalFilesDir(null)
                File(storageDir, imageFileName)
            }

            val d: Drawable?
            if (taskType == "Board") {
                d = ContextCompat.getDrawable(context!!, R.drawable.ic_logo_white_18dp)
            } else {
                d = ContextCompat.getDrawable(context!!, R.drawable.ic_logo_white)
            }
            // The watermark bitmap takes the drawable's intrinsic size, so the "Board" logo yields
            // a smaller mark than the default one.
            val b: Bitmap =
                Bitmap.createBitmap(d!!.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val myCanvas = Canvas(b)
            d.setBounds(0, 0, myCanvas.width, myCanvas.height)
            d.draw(myCanvas)

            homePresenter.shareImageWithWatermark(
                taskType, charmId, boardId, photoFile, b, userId,
                null, userName, null
            )
        } catch (e: NullPointerException) {
        } catch (e: FileUriExposedException) {
            showParseError(R.string.some_error)
        } catch (e: Exception) {

        }

    }


    private fun openMainTab(tabName: String?, snackBarMessage: String?) {

        // A null tabName does nothing; a host other than MainActivity makes the cast throw.
        tabName?.let {
            (activity as MainActivity).openTab(it, snackBarMessage)
        }

    }


    override fun onCharmOptionSelected(charm: Charm, pos: Int, auxFlag: ContentFlags) {
        // A zero from f() means no value, so r() supplies the id.
        val charmId: Int = if (charm.f() != 0) charm.f() else charm.r()
        val name = if (charm.L().isNullOrEmpty()) {
            charm.P()
        } else {
            charm.L()
        }
        val intent = Intent(context, DorroNiaFragment::class.java)
        intent.putExtra("CHARMID", charmId)
        startActivity(intent)
        AnalyticsTracker.trackCharmAction(
            appInstance!!,
            homePresenter.getUserId(),
            UserSession.authToken,
            "Charm_Click",
            charm.r().toString(),
            charm.H() ?: "",
            charm.F(),
            charm.E() ?: "",
            charm.u() ?: "",
            charm.I().toString(),
            charm.P(),
            charm.L(),
            charm.N(),
            "Click",
            homePresenter.getUserName()
        )
    }

    /**
     * Every option is reset first, so views left from a previous type never leak; an unknown type
     * shows only the header, cancel and share line.
     */
    private fun setOptionsForType(contentType: String) {
        headerText?.visibility = View.VISIBLE
        hideText?.visibility = View.GONE
        copyView?.visibility = View.GONE
        cancelView?.visibility = View.VISIBLE
        articleText?.visibility = View.GONE
        shareLine?.visibility = View.VISIBLE
        emptyText?.visibility = View.GONE
        dontShowLine?.visibility = View.GONE
        blockText?.visibility = View.GONE
        when (contentType) {
            "video" -> {
                hideText?.visibility = View.VISIBLE
                emptyText?.visibility = View.VISIBLE
                hideText?.text = getString(R.string.hide_this_video)

            }
            "charm" -> {
                hideText?.visibility = View.VISIBLE
                copyView?.visibility = View.VISIBLE
                articleText?.visibility = View.VISIBLE
                emptyText?.visibility = View.VISIBLE
                dontShowLine?.visibility = View.VISIBLE
                blockText?.visibility = View.VISIBLE
                hideText?.text = getString(R.string.hide_this_charm)
                copyView?.text =
                    getString(R.string.don_t_show_this_charm_from_this_video)

            }
            "board" -> {
                copyView?.visibility = View.VISIBLE
                dontShowLine?.visibility = View.VISIBLE
                copyView?.text =
                    getString(R.string.dont_show_board)

            }
            "look_cards" -> {
                hideText?.visibility = View.VISIBLE
                emptyText?.visibility = View.VISIBLE

                hideText?.text = getString(R.string.hide_this_article)
                articleText?.visibility = View.VISIBLE
                blockText?.visibility = View.VISIBLE
            }

        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp =
            SimpleDateFormat(AppConfig.dateFormat).format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir: File? = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile inserts a unique part between prefix and suffix; if storageDir is null
        // the system temp directory is used.
        return File.createTempFile(
            imageFileName,
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }
}
