package com.torreren.android.ui.charms.charmdetail.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.FragmentTitlePagerAdapter
import com.torreren.android.ui.setting.updateprefrence.view.ConfigActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.torreren.android.card.model.Card
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.auxcharm.view.GifPlayerFragment
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.ui.charm.details.contract.CharmDetailView
import com.torreren.android.blogs.trending.CategoryListener
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.snackbar.Snackbar
import java.util.HashMap

/**
 * Activity that shows a charm's details and acts as the callback target for its tabs, follows,
 * model list, request actions, charm actions, categories and loading.
 */
class DorroNiaFragment : BaseActivity(), CharmDetailTabAdapter.OnTabClickListener, DorroNiaView, FollowClickListener, ModelListView
    , RequestActionsView, CharmDetailView, CharmActionListener, CategoryListener
    , CharmDetailLoader {

    private var solution: CategoryData? = null
    private var currentCard: Card? = null
    private val cards = ArrayList<Card>()
    private var recyclerView: RecyclerView? = null
    private var cardUrl: String = ""
    private var cardId: String = ""
    private var cardId2: String = ""
    private var cardType: String = ""
    private var charmImage: SimpleDraweeView? = null
    private var cardsLoader: GifPlayerFragment? = null
    private var detailPage: CharmDetailPage? = null
    private var snackbar: Snackbar? = null
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var progressBar: ProgressBar? = null
    private var optionsTitleView: TextView? = null
    private var titleText: TextView? = null
    private var dialog: Dialog? = null
    private var dialog2: Dialog? = null
    private var dialog3: Dialog? = null
    private var cancelText: TextView? = null
    private var pagerAdapter: FragmentTitlePagerAdapter? = null
    private var viewCache: HashMap<Any, Any>? = null


    // Shows the charm options popup anchored to the given view.
    private fun showMenu(view: View) {
        // Taken from the application context, so the menu views get the application theme rather
        // than this activity's theme.
        val layoutInflater = applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // The root is null because the PopupWindow sets the size, so the layout root's own layout
        // params are ignored.
        val menuView = layoutInflater.inflate(R.layout.charmdetail_optionmenu, null)

        // The last argument makes the popup focusable, so it takes key input and a tap outside
        // closes it.
        val menuPopUp = PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        val share = menuView.findViewById<TextView>(R.id.menu_share)
        val copy = menuView.findViewById<TextView>(R.id.menu_copy)
        val rate = menuView.findViewById<TextView>(R.id.menu_rate)
        val hide = menuView.findViewById<TextView>(R.id.menu_hide)
        val nomore = menuView.findViewById<TextView>(R.id.menu_charm)
        val prefrence = menuView.findViewById<TextView>(R.id.menu_prefrence)
        val image = menuView.findViewById<TextView>(R.id.menu_image)
        val visit = menuView.findViewById<TextView>(R.id.menu_visit)
        val disclaimer = menuView.findViewById<TextView>(R.id.menu_desclaimer)

        share.setOnClickListener {
            var charmShareUrl: String

            // A charmId of 0 means none is set, so charm.id is used instead; copy and rate pick
            // the id the same way.
            val id: Int = if (charm!!.charmId != 0) charm!!.charmId else charm!!.id
            // Prefers vid, then videoId, and uses an empty string when both are missing.
            val charmName: String = if (charm!!.vid.isNullOrEmpty()) charm!!.videoId ?: "" else charm!!.vid?:""

            charmShareUrl = TorrerenUtils.buildCharmShareUrl(charm!!.title ?: "", charm!!.songName ?: "", charm!!.movieName ?: "", charmName, id.toString(), charm!!.charmType, charm!!.charmUrl)

            val image = TorrerenUtils.buildCharmCropUrl(charm!!.boundingBox, charm!!.charmId.toString(), "original", charm!!.imageId.toString(),
                    deviceInfo, widthBucket, app!!.getVersion(), charm!!.charmType.toString(), charm!!.charmSource)

            // A non-null outfitCount selects the list collage built with that count; otherwise the
            // plain collage is built. Both paths need contentImageCards to be non-null.
            val collage = if (charm!!.outfitCount != null) TorrerenUtils.buildCollageUrlForList(charm!!.contentImageCards!!, widthBucket, charm!!.charmType.toString(), charm!!.outfitCount!!, app!!.getVersion()) else TorrerenUtils.buildCollageUrl(charm!!.contentImageCards!!, widthBucket, charm!!.charmType.toString(), app!!.getVersion())

            // The number of content image cards is passed as a Float.
            callShowSnackbarMessage("Charm", charmShareUrl, image, collage, charm!!.contentImageCards!!.size.toFloat())

            AnalyticsTracker.trackCharmAction(app!!, dorroNiaPresenter.getUserToken(), UserSession.userId
                    , "Charm_Share", id.toString(), charm!!.title
                    ?: "", charm!!.subtitle, charm!!.songName ?: "", charm!!.movieName ?: "", charm!!.topTorreRenId.toString(), charmName, charm!!.videoId ?: "", charm!!.videoUrl, "Click",dorroNiaPresenter.getSessionToken())
            menuPopUp.dismiss()
        }

        copy.setOnClickListener {
            var charmShareUrl: String

            val id: Int = if (charm!!.charmId != 0) charm!!.charmId else charm!!.id
            val charmName: String = if (charm!!.vid.isNullOrEmpty()) charm!!.videoId ?: "" else charm!!.vid?:""

            charmShareUrl = TorrerenUtils.buildCharmShareUrl(charm!!.title?:"", charm!!.songName?:"", charm!!.movieName?:"", charmName, id.toString(), charm!!.charmType,charm!!.charmUrl)

            dorroNiaPresenter.handleShareClick("Charm",charmShareUrl,true)

            AnalyticsTracker.trackCharmAction(app!!, dorroNiaPresenter.getUserToken(),  UserSession.userId
                    , "Charm_Copy", id.toString(), charm!!.title
                    ?: "", charm!!.subtitle, charm!!.songName ?: "", charm!!.movieName ?: "", charm!!.topTorreRenId.toString(), charmName, charm!!.videoId ?: "", charm!!.videoUrl, "Click",dorroNiaPresenter.getSessionToken())

            menuPopUp.dismiss()


        }

        rate.setOnClickListener {
            menuPopUp.dismiss()

            // Throws if solution is null. An empty subCategories list passes -1 as the tab index.
            if (solution!!.subCategories != null) {
                if (charm!!.isRatedByUser != null && charm!!.isRatedByUser!!) {
                    // Already rated by the user: jump to the last category tab
                    onTabSelected(solution!!.subCategories.size - 1)

                }
            }
            // Every logged-out path in this menu goes to onRetry() instead of performing the
            // action.
            if (dorroNiaPresenter.isUserLoggedIn()) {
                // A null isRated is treated as not yet rated.
                if (charm!!.isRated != null && charm!!.isRated!!) {
                    showToast(getString(R.string.ratring_recorded_already))
                    return@setOnClickListener
                } else {
                    val id: Int = if (charm!!.charmId != 0) charm!!.charmId else charm!!.id
                    showRatingDialog(id.toString())
                }
            } else {
                onRetry()
            }


        }

        image.setOnClickListener {
            menuPopUp.dismiss()

            // Replaces whatever is in charm_detail_parent with the full image view.
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fullImageFragment = FullImageFragment()
            val bundle = Bundle()
            bundle.putString("image_url", dorroNiaPresenter.buildCharmImageUrl(charm!!))
            fullImageFragment?.setArguments(bundle)
            fragmentTransaction.replace(R.id.charm_detail_parent, fullImageFragment!!)
            // Commits even after the state has been saved, so the change can be lost if the
            // activity is restored.
            fragmentTransaction.commitAllowingStateLoss()
        }

        hide.setOnClickListener {
            menuPopUp.dismiss()
            if (!dorroNiaPresenter.isUserLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            // Here hiding only shows a message with an "undo" action; the same holds for "no
            // more".
            showMessage(getString(R.string.hide_charm_snackmsg), "undo")
        }


        nomore.setOnClickListener {
            menuPopUp.dismiss()
            if (!dorroNiaPresenter.isUserLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            val message = getString(R.string.nomore_charm_snackmsg)
            showMessage(message, "undo")
        }

        prefrence.setOnClickListener {
            menuPopUp.dismiss()
            if (!dorroNiaPresenter.isUserLoggedIn()) {
                onRetry()
                return@setOnClickListener
            }
            startActivity(Intent(this@DorroNiaFragment, ConfigActivity::class.java))
        }

        visit.setOnClickListener {
            menuPopUp.dismiss()
            val video_source = findViewById<TextView>(ViewIds.video_source)
            // Reuses the click handling of the video source view. Throws if that view is not in
            // the current layout.
            video_source!!.performClick()
        }

        // Shows the menu anchored below the view that opened it.
        menuPopUp.showAsDropDown(view)

    }

}
