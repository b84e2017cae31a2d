package com.torreren.android.ui.charms.charmdetail.view

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.torreren.android.R
import com.torreren.android.card.model.Card
import com.torreren.android.data.remote.model.category.solution.CategorySolution
import com.torreren.android.model.charm.Charm
import com.torreren.android.feed.model.ContentFlags
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.screens.charmdetail.detail.contract.CharmDetailView
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.auxcharm.view.AuxCharmFragment
import com.torreren.android.auxcharm.view.GifPlayerFragment
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.FragmentTitlePagerAdapter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConstants
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.ccp.CountryCodePicker
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

class DorroNiaFragment : BaseActivity(), CharmDetailTabAdapter.OnTabClickListener, DorroNiaView,
    FollowClickListener, ModelListView, RequestActionsView, CharmDetailView, DorroNiaListener,
    CategoryListener, DorroNiaHost {
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var contentLayout: RelativeLayout? = null
    private var actionLayout: RelativeLayout? = null
    private var dialog: Dialog? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var snackbar: Snackbar? = null
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var snackbarText: TextView? = null
    private var titleText: TextView? = null
    private var detailLayout: RelativeLayout? = null
    private var actionText: TextView? = null
    private var countryCodePicker: CountryCodePicker? = null
    private var cardsLoader: GifPlayerFragment? = null
    private var currentPage: Int = 0
    private var overlayLayout: RelativeLayout? = null
    private var solution: CategorySolution? = null
    private var appBarLayout: AppBarLayout? = null
    private var footerLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var cardPosition: Int = 0
    private var startTime: Long = 0
    private lateinit var pagerAdapter: FragmentTitlePagerAdapter
    private var imageEndTime: Long = 0
    private var charmData: DorroNiaActivity? = null
    private var detailPage: CharmDetailPage? = null
    private var container: LinearLayout? = null
    private var toolbar: Toolbar? = null
    lateinit var dorroNiaPresenter: DorroNiaPresenter
    private var headerText: TextView? = null
    private var productName: String = ""
    private var artist = ""
    private var charmId = ""
    private var imageUrl: String = ""
    private var charm: Charm? = Charm()
    private var selectedPosition = -1
    private var auxFlags = ContentFlags()

    private fun showCharmCard(charm: Card) {
        val transaction = supportFragmentManager.beginTransaction()
        charmData = DorroNiaActivity()
        // Only the exact category "beauty" maps to "be". Any other value, including null, maps to
        // "lk".
        val type = if (charm.category == "beauty") {
            "be"
        } else {
            "lk"
        }
        val url =
            "https://assets2.torreren.com/images/w_375,ar_0.75,c_fill,c_pad,q_auto:good,f_auto,e_sharpen/im/$type/${charm.cardId}/${charm.cardId}.jpg"
        val bundle = Bundle()
        bundle.putString("product_url", charm.productUrl)
        bundle.putString("image_url", url)
        // This is the field charm, not the Card parameter that shadows it.
        bundle.putSerializable("charm", this.charm)
        bundle.putParcelable("card", charm)
        charmData?.arguments = bundle
        transaction.replace(R.id.charm_detail_parent, charmData!!)
        // Lets the replace commit even after state has been saved, at the cost of losing it if the
        // activity is restored.
        transaction.commitAllowingStateLoss()
    }

    private fun toggleBottomSheet() {
        // Any state other than expanded, including hidden or dragging, expands the sheet. Only the
        // closing path hides the keyboard and the overlay, action and footer views.
        if (bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED

        } else {
            TorrerenUtils.hideKeyboard(this)
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
            overlayLayout?.visibility = View.GONE
            actionLayout?.visibility = View.GONE
            footerLayout?.visibility = View.GONE

        }
    }

    /**
     * Recipe pages update the like status; every other category checks the URL through the
     * presenter. URL() throws MalformedURLException for a malformed string.
     */
    private fun openLink(page: Card, previousUrl: String) {
        return when (page.category) {
            "recipe" -> updateLikeStatus(true, previousUrl)
            else -> dorroNiaPresenter.doesUrlExist(URL(previousUrl))
        }
    }

    private fun openVideoPage() {
        try {
            cardsLoader = GifPlayerFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                "Charm",
                charm
            )
            bundle.putLong(
                "videoWidth",
                startTime
            )
            bundle.putLong(
                "videoHeight",
                imageEndTime
            )

            // Any exception while building these arguments, such as a null charm, leaves the pager
            // without this page.
            bundle.putSerializable(
                "Image Url",
                TorrerenUtils.buildCharmCropUrl(
                    charm!!.boundingBox,
                    charm!!.charmId.toString(),
                    "original",
                    charm!!.modifiedOn.toString(),
                    getDeviceInfo(),
                    getWidthBucket(),
                    getSharedApplication()!!.getAppVersion(),
                    charm?.charmType.toString(),
                    charm?.charmSource
                )
            )

            cardsLoader?.arguments = bundle

            if (cardsLoader != null) {
                pagerAdapter.addFragment(
                    cardsLoader!!, ""
                )
            }
        } catch (e: Exception) {

        }

    }

    /**
     * The first page is always added with aux number 0 and marked as a dummy. Pages 1 and 2
     * follow, in that order, only when their flag is exactly "1".
     */
    private fun setupPages() {
        var pageCreationStreamer: AuxCharmFragment
        pageCreationStreamer = AuxCharmFragment()
        pageCreationStreamer.arguments = createPageArguments(0)
        // The arguments were assigned on the previous line, so they are non-null here.
        pageCreationStreamer.arguments!!.putBoolean("isDummy", true)

        pagerAdapter.addFragment(
            pageCreationStreamer,
            ""
        )
        if (auxFlags.aux1Flag == "1") {
            pageCreationStreamer = AuxCharmFragment()
            pageCreationStreamer.arguments = createPageArguments(1)

            pagerAdapter.addFragment(
                pageCreationStreamer,
                ""
            )
        }
        if (auxFlags.aux2Flag == "1") {
            pageCreationStreamer = AuxCharmFragment()
            pageCreationStreamer.arguments = createPageArguments(2)

            pagerAdapter.addFragment(
                pageCreationStreamer,
                ""
            )
        }
    }

    // Number of items in the visible sub categories before the given one
    private fun countSubItems(currentSc: Int): Int {
        // Sums the item counts of visible sub categories before currentSc. With visible sizes [2,
        // 3] and currentSc = 2 this gives 5, and currentSc = 0 gives 0. getValue throws
        // NoSuchElementException if a visible sub category has no entry in itemMap.
        var subItem = 0
        for (i in 0 until currentSc) {
            if (solution!!.subCategoryList[i].isVisible) {
                subItem += solution!!.itemMap.getValue(solution!!.subCategoryList[i])
                    .size.toInt()
            }

        }
        return subItem
    }

    private fun loadCharm(position: Int) {
        this.cardPosition = position
        val fm = this.supportFragmentManager
        // A fresh adapter is built for each load, so pages added for the previous charm are not
        // carried over.
        pagerAdapter = FragmentTitlePagerAdapter(fm)
        val collapsingToolbarLayout =
            findCachedViewById(R.id.htab_collapse_toolbar) as CollapsingToolbarLayout
        collapsingToolbarLayout.visibility = View.GONE
        container!!.visibility = View.GONE
        contentLayout!!.visibility = View.GONE
        shimmerLayout!!.visibility = View.VISIBLE
        shimmerLayout!!.c()
        appBarLayout?.setExpanded(true)
        try {
            AnalyticsTracker.logCharmEvent(
                getSharedApplication()!!,
                dorroNiaPresenter.getUserProviderToken(),
                UserSession.getUserId(),
                "Active_Charm",
                cardPosition.toString(),
                charm!!.title ?: "",
                charm!!.subtitle,
                charm!!.songName
                    ?: "",
                charm!!.movieName ?: "",
                charm!!.boardId.toString(),
                charm!!.videoId ?: "",
                charm!!.videoType,
                charm!!.videoUrl,
                "Click",
                dorroNiaPresenter.getSessionToken()
            )
        } catch (e: j.e_2) {
        }
        // Runs after the views are reset to the shimmer state. If logging throws the caught
        // exception type, the reload still happens.
        dorroNiaPresenter.reloadCharmDetail(cardPosition)
    }

    private fun createPageArguments(position: Int): Bundle {
        val arguments = Bundle()
        arguments.putString(
            "Image Url",
            dorroNiaPresenter.buildCharmImageUrl(charm!!)
        )
        arguments.putInt("auxnumber", position)
        arguments.putSerializable(
            "Charm",
            charm
        )
        return arguments;
    }


    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat(AppConstants.Date_Format).format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile inserts random characters between prefix and suffix, so two calls with
        // the same timestamp still get distinct names. If getExternalFilesDir returns null, the
        // system temp directory is used.
        val image = File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        )
        return image
    }

    // Index of the sub category that holds the item at the given position
    private fun findSubCategoryIndex(index: Int): Int {
        // Starts at -1 so the increment at the top of each pass makes the first category 0. Hidden
        // categories still advance the index but add no items.
        var arrayIndex = -1
        var itemCount = 0
        solution!!.subCategoryList.forEach { category ->
            arrayIndex++
            if (category.isVisible) {
                itemCount += solution!!.itemMap.getValue(category).size

            }

            if (itemCount > index) {
                return arrayIndex
            }

        }
        return arrayIndex

    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    private fun setupSnackbar() {
        var view: View?
        var params: ViewGroup.MarginLayoutParams?
        snackbar =
            Snackbar.make(findCachedViewById(R.id.charm_detail_parent) as RelativeLayout, "", 0)
        snackbarLayout = snackbar?.getView() as Snackbar.SnackbarLayout

        snackbarText = snackbarLayout?.findViewById(R.id.snackbar_text)
        // The built-in text is hidden so only the custom layout added below shows, while its space
        // is kept.
        snackbarText?.visibility = View.INVISIBLE
        val actionSnackView = View.inflate(applicationContext, R.layout.custom_snackbar, null)
        view = snackbar?.view
        params = view?.layoutParams as? ViewGroup.MarginLayoutParams
        // These margins are in pixels, not dp.
        params?.setMargins(15, 15, 15, 15)
        view?.layoutParams = params
        view?.let { m.b.a.c_2.b(it, 0) }
        ViewCompat.setElevation(view!!, 6.0f)

        titleText = actionSnackView.findViewById(R.id.saved_message_text)
        actionText = actionSnackView.findViewById(R.id.view)
        titleText?.setTextColor(Color.WHITE)
        snackbarLayout?.addView(actionSnackView)
    }


}
