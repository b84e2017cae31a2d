package com.torreren.android.ui.charms.charmdetail.view

import android.app.Dialog
import android.content.res.Configuration
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.boards.adapter.RequestActionsView
import com.torreren.android.core.charm.detail.contract.CharmDetailView
import com.torreren.android.charmdetail.presenter.DorroNiaPresenter
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.model.charm.Charm
import com.torreren.android.card.model.Card
import com.torreren.android.model.response.category.CategoryData
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.CharmDetailTabAdapter
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.CustomLinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar

class DorroNiaFragment : BaseActivity(), CharmDetailTabAdapter.OnTabClickListener,
    DorroNiaView, FollowClickListener,
    ModelListView, RequestActionsView, CharmDetailView, CharmActionListener, CategoryListener, CharmDetailLoader {


    lateinit var dorroNiaPresenter: DorroNiaPresenter

    private var solution: CategoryData? = null

    private var selectedCategory = ""

    private var cardType = ""
    private var cardId2 = ""
    var recyclerView: RecyclerView? = null
    private var itemRecycler: RecyclerView? = null
    private var categoryRecyclerView: RecyclerView? = null
    private var categoryAdapter: CharmDetailTabAdapter? = null
    private var adapter: CharmDetailAdapter? = null
    private val cards = ArrayList<Card>()
    private var cardItems: ArrayList<Card>? = null
    private var charm: Charm? = Charm()
    private var footerLayout2: LinearLayout? = null

    private var container: LinearLayout? = null

    private var titleText: TextView? = null
    private var messageText: TextView? = null
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var dialog: Dialog? = null
    private var detailsHelper: DorroNiaHelper? = null
    private var findViewCache: HashMap<Int, View>? = null


    private var currentIndex = 0
    private var appBarLayout: AppBarLayout? = null
    private var toolbar: Toolbar? = null


    /**
     * This builds the item list and the category tab strip and links their scrolling. A
     * NullPointerException, ArrayIndexOutOfBoundsException or IllegalArgumentException in a stage
     * skips every later stage.
     */
    private fun setUpCharmView() {
        val layoutManager = CustomLinearLayoutManager(this)
        try {
            container!!.visibility = View.VISIBLE
            this.adapter = CharmDetailAdapter(
                solution!!, this, charm?.title.toString(), dorroNiaPresenter.buildCharmImageUrl(charm!!),
                charm!!, dorroNiaPresenter.userToken, this, this, getScreenWidth(),
                this, charm!!.hasMore!!, getDeviceInfo(), getApp()!!.version
            )
            // More detail is never requested for an objectId of "recipe".
            if (charm?.objectId != "recipe") {
                try {
                    // The id sent is charmId, or id when charmId is 0 (charmId 0 with id 42 sends
                    // "42"). An empty cardItems throws here, and the catch below shows the loader
                    // instead.
                    dorroNiaPresenter.loadCharmDetailMore(
                        if (charm!!.charmId == 0) charm!!.id.toString() else charm!!.charmId.toString(),
                        cardItems!![0].chsketchId.toString(),
                        charm!!.hasMore!!
                    )
                } catch (e: Exception) {
                    // If even the loader cannot be shown, setup stops before any recycler is
                    // wired.
                    try {
                        adapter!!.showLoader()
                    } catch (npe: NullPointerException) {
                        return
                    } catch (npe: ArrayIndexOutOfBoundsException) {
                        return
                    } catch (npe: IllegalArgumentException) {
                        return
                    }
                }
            }
        } catch (npe: NullPointerException) {
            // Returning here leaves both recyclers without adapters, because every later stage
            // depends on adapter and solution.
            return
        } catch (npe: ArrayIndexOutOfBoundsException) {
            return
        } catch (npe: IllegalArgumentException) {
            return
        }


        try {
            itemRecycler!!.layoutManager = layoutManager
            itemRecycler!!.adapter = adapter
            categoryRecyclerView!!.layoutManager =
                CustomLinearHorizontalLayoutManager(this, RecyclerView.HORIZONTAL, false)
            categoryAdapter = CharmDetailTabAdapter(solution!!.subCategories)
            categoryRecyclerView!!.adapter = categoryAdapter
            // The first tab starts featured. The scroll listener below moves this flag as the list
            // scrolls.
            categoryAdapter?.getItem(0)?.isFeatured = true
            categoryAdapter!!.listener = this
        } catch (npe: NullPointerException) {
            return
        } catch (npe: ArrayIndexOutOfBoundsException) {
            return
        } catch (npe: IllegalArgumentException) {
            return
        }


        // The preselection order is cardId2 first, then the boardCategory extra, then the charm's
        // openWithCategory. Any failure here is swallowed, so the landscape tweaks and listeners
        // below are still set up.
        try {
            if (cardId2 != "") {
                itemRecycler!!.scrollToPosition(adapter!!.findPosition(cardId2))
            } else if (intent.getStringExtra("boardCategory") != null) {
                val category = intent.getStringExtra("boardCategory")
                // Beauty keywords select the first tab named hair, beauty or grooming. Only the
                // first match is selected because of the break.
                if (AppConfig.getBeautyKeywords().indexOf(category) != -1) {
                    for (index in 0 until solution!!.subCategories.size) {
                        if (solution!!.subCategories[index].name.trim().toLowerCase() == "hair" ||
                            solution!!.subCategories[index].name.trim().toLowerCase() == "beauty" ||
                            solution!!.subCategories[index].name.trim().toLowerCase() == "grooming"
                        ) {
                            onTabSelected(index)
                            break
                        }
                    }
                } else {
                    if (category == "jewellery"
                        || category == "footwear"
                    ) {
                        for (index in 0 until solution!!.subCategories.size) {
                            if (solution!!.subCategories[index].name.trim().toLowerCase() == "accessories") {
                                onTabSelected(index)
                                break
                            }
                        }
                    } else {

                        // Categories other than beauty, jewellery, footwear and travel leave the
                        // default first tab selected.
                        if (category == "travel") {
                            for (index in 0 until solution!!.subCategories.size) {
                                if (solution!!.subCategories[index].name.trim().toLowerCase() == "location") {
                                    onTabSelected(index)
                                    break
                                }
                            }
                        }
                    }
                }
            } else {
                for (index in 0 until solution!!.subCategories.size) {
                    // Tab names are trimmed and lowercased before comparing, but openWithCategory
                    // is used as is. A mixed-case or null value never matches, so the first tab
                    // stays featured.
                    if (solution!!.subCategories[index].name.trim().toLowerCase() == charm?.openWithCategory) {
                        onTabSelected(index)
                        break
                    }
                }

            }
        } catch (e: Exception) {
        }

        try {
            // In landscape, nested scrolling is off, the footer gets a 60dp bottom margin, and the
            // toolbar is hidden.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                itemRecycler!!.isNestedScrollingEnabled = false
                categoryRecyclerView!!.isNestedScrollingEnabled = false
                val params = footerLayout2!!.layoutParams as LinearLayout.LayoutParams
                params.bottomMargin = Math.round(TorrerenUtils.dpToPx(this, 60F))
                footerLayout2!!.layoutParams = params
                toolbar!!.visibility = View.GONE
            }
            /*
            Track visible items
             */
            itemRecycler!!.clearOnScrollListeners()
            // Scroll listeners were cleared just above, so running setup again does not stack a
            // second tab-sync listener.
            dorroNiaPresenter.trackVisibleItems(itemRecycler!!, false)


            /*
                    Hide "Scroll for more" once the app bar moves
                     */
            appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (verticalOffset != 0) {
                    // Any app bar movement hides the scroll hint. The listener stays attached, but
                    // later offsets find the hint already gone.
                    if ((findCachedViewById(R.id.scroll_for_more) as TextView).visibility == View.VISIBLE) {
                        (findCachedViewById(R.id.scroll_for_more) as TextView).visibility = View.GONE
                    }
                }
            })
            /**
             * this is used to track all the categories inside the charms when user scrolls and syncs the
             * tab respectively
             */
            itemRecycler!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The value -1 means no charm position. charmId follows charmPosition only
                    // when that differs from selectedIndex.
                    if (charmPosition != -1) {
                        if (selectedIndex != charmPosition) {
                            charmId = charmPosition
                        }
                    }
                    cardPage = layoutManager.findFirstCompletelyVisibleItemPosition()
                    // When scrolling down, the last visible row is taken; otherwise the first
                    // visible row is taken.
                    charmPage = if (dy > 0) layoutManager.findLastVisibleItemPosition() else layoutManager.findFirstVisibleItemPosition()
                    val diff = getSubCategoryIndex(charmId)
                    // The tabs are refreshed only when the subcategory changes. All flags are
                    // cleared first, so exactly one tab is featured.
                    if (currentIndex != diff) {
                        currentIndex = diff
                        for (i in 0 until solution!!.subCategories.size) {
                            solution!!.subCategories[i].isFeatured = false
                        }
                        solution!!.subCategories[diff].isFeatured = true
                        detailsAdapter!!.notifyDataSetChanged()
                        this@DorroNiaFragment.recyclerView!!.scrollToPosition(diff)
                    }
                }
            })
        } catch (e: NullPointerException) {
            return
        } catch (e: ArrayIndexOutOfBoundsException) {
            return
        } catch (e: IllegalArgumentException) {
            return
        }


    }
}
