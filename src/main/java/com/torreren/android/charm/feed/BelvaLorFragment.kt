/*
 * Loads charms page by page into one list, either from a board or from a search, and shows them
 * with a shimmer placeholder while the first page loads and a no-data layout when nothing comes
 * back. onCreateView reads the arguments, injects and attaches the presenter, builds the adapter
 * and asks for page 1. The presenter answers through showItems or showEmptyState, and showItems
 * appends to the shared charms list and installs a fresh endless scroll listener that computes the
 * next page and calls loadPage again. The same charms list is passed to the main adapter and to
 * the reorder grid adapter, and the main adapter is refreshed when that panel closes. Registration
 * on EventBus in onStart lets the "rearrangeCharm" message open the panel.
 */
package com.torreren.android.charm.feed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.belvalor.contract.BelvaLorView
import com.torreren.android.board.charms.BoardCharmPresenter
import com.torreren.android.di.module.AppModule
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.boards.activity.view.CollabSwipeCallback
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.EndlessScrollListener
import com.facebook.shimmer.ShimmerFrameLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.util.ArrayList
import kotlin.math.ceil

/**
 * The charms of a board (BoardDetailActivity's Charms tab, arguments id, selectedType,
 * isAnotherUser) or the charms matching a search (SearchActivity's Charms tab, arguments
 * selectedType "search"/"search_profile" and searchText). The presenter is set by
 * DaggerBelvaLorComponent through SpecBinder. On the owner's own board (selectedType "user",
 * isAnotherUser "false") charms can be removed, and "rearrangeCharm" opens the reorder panel of
 * BoardDetailActivity, as the Cards tab does.
 */
class BelvaLorFragment : BaseFragment(), BelvaLorView, ModelListView {

    lateinit var spec: BoardCharmPresenter

    private var charmRecycler: RecyclerView? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    private var noDataLayout: RelativeLayout? = null
    private lateinit var charmsAdapter: CharmsRecyclerViewAdapter
    /**
     * One backing list, handed by reference to both adapters. showItems clears it for page 1 and
     * appends for later pages, and the next page number is derived from its size.
     */
    private val charms: ArrayList<Charm> = ArrayList()

    private var boardId: String = ""
    private var selectedType: String = ""
    private var searchText: String = ""
    /**
     * Defaults to true, so a missing argument treats the board as someone else's and keeps delete
     * and reorder off.
     */
    private var isAnotherUser = true
    /**
     * 1-based. Page 1 means a fresh load: the shimmer is shown and the list is replaced rather
     * than extended.
     */
    private var page = 1
    /**
     * Set when the endless scroll listener starts a load and cleared when a page arrives in
     * showItems.
     */
    private var mLoading = false
    /**
     * Kept across panel openings so the helper from an earlier opening can be detached before a
     * new one is attached.
     */
    private var reorderHelper: ItemTouchHelper? = null

    override fun getLayoutResId(): Int = R.layout.fragment_belvalor

    override fun setupViews() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_belvalor, container, false)
        setRootView(view)
        arguments?.let {
            boardId = it.getString("id") ?: ""
            selectedType = it.getString("selectedType") ?: ""
            searchText = it.getString("searchText") ?: ""
            // Read with get and toString, so a Boolean false and the String "false" both count.
            // Any other value, or a missing key, leaves the board marked as another user's.
            isAnotherUser = it.get("isAnotherUser")?.toString() != "false"
        }
        charmRecycler = view.findViewById(R.id.rv_charms)
        shimmerLayout = view.findViewById(R.id.shimmer_view_container)
        noDataLayout = view.findViewById(R.id.ll_nodata)
        view.findViewById<TextView>(R.id.tv_nodata).text = getString(R.string.no_data_available)

        // Must run before anything touches spec, which is lateinit; setPresenter and attachView
        // below read it.
        DaggerBelvaLorComponent.builder().appComponent(AppModule(requireContext())).build().inject(this)
        setPresenter(spec)
        spec.attachView(this)

        // Row mode: "search" for either search tab, "delete" on the owner's own board, otherwise
        // "board". For example, selectedType "user" with isAnotherUser "false" gives "delete".
        charmsAdapter = CharmsRecyclerViewAdapter(
            charms, requireContext(), this, if (isSearch()) "search" else if (isOwnBoard()) "delete" else "board",
            false, 0, app!!.version, getDeviceId() ?: "", false
        )
        charmRecycler!!.layoutManager = CustomLinearLayoutManager(requireContext())
        charmRecycler!!.adapter = charmsAdapter
        spec.observeVisibleCharms(charmRecycler!!)
        loadPage()
        return view
    }

    /**
     * Both search tabs go through searchCharms, and selectedType is passed along so the presenter
     * can tell them apart.
     */
    private fun isSearch() = selectedType == "search" || selectedType == "search_profile"

    private fun isOwnBoard() = selectedType == "user" && !isAnotherUser

    @Subscribe
    fun onMessageEvent(msg: String) {
        // Any other message on the bus is ignored here.
        if (msg == "rearrangeCharm") showReorder()
    }

    /** The reorder panel of BoardDetailActivity over the same charms; a finished drag is sent through showResult. */
    private fun showReorder() {
        // The panel views live in BoardDetailActivity's layout, so under any other host this
        // returns without doing anything.
        val host = activity as? BoardDetailActivity ?: return
        // Search results and other users' boards never open the reorder panel.
        if (!isOwnBoard()) return
        host.findViewById<TextView>(ViewIds.tvTitleReorder).text = getString(R.string.reorder_charms)
        host.findViewById<RelativeLayout>(ViewIds.rlReorder).visibility = View.VISIBLE
        val recyclerView = host.findViewById<RecyclerView>(ViewIds.rvReorder)
        // Unlike the main adapter, this one gets mode "board" and true as its last argument, but
        // it gets the same charms list.
        val adapter = CharmsRecyclerViewAdapter(charms, requireContext(), this, "board", false, 0, app!!.version, getDeviceId() ?: "", true)
        recyclerView.layoutManager = androidx.recyclerview.widget.GridLayoutManager(requireContext(), 3)
        recyclerView.adapter = adapter
        // Detaches the helper from any earlier opening so only one ItemTouchHelper drives the
        // grid.
        reorderHelper?.attachToRecyclerView(null)
        reorderHelper = ItemTouchHelper(CollabSwipeCallback(adapter, null, null, 15, 0))
        reorderHelper!!.attachToRecyclerView(recyclerView)
        host.findViewById<ImageView>(ViewIds.ivCloseReorder).setOnClickListener {
            reorderHelper?.attachToRecyclerView(null)
            host.findViewById<RelativeLayout>(ViewIds.rlReorder).visibility = View.GONE
            // The main adapter is told that all of its data changed, because the grid worked on
            // the same charms list.
            charmsAdapter.notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // The guard is needed because onStart runs on every return to the foreground, and EventBus
        // throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    private fun loadPage() {
        // Only the first page shows the shimmer. Later pages show the adapter's loading row, added
        // in loadMore.
        if (page == 1) {
            shimmerLayout!!.visibility = View.VISIBLE
            shimmerLayout!!.startShimmer()
        }
        if (isSearch()) spec.searchCharms(searchText, page.toString(), selectedType)
        else spec.loadCharmsFromBoard(boardId, page.toString())
    }

    /** Reloads the list after the board's charms were reordered. */
    fun reArranged() {
        // Does nothing if called before onCreateView has injected the presenter.
        if (this::spec.isInitialized) {
            page = 1
            charms.clear()
            loadPage()
        }
    }

    override fun showItems(list: List<Charm>) {
        mLoading = false
        shimmerLayout?.stopShimmer()
        shimmerLayout?.visibility = View.GONE
        // On page 1 the list is replaced, and the no-data layout depends on whether that first
        // page is empty. On later pages the loading row added by loadMore is removed before
        // appending.
        if (page == 1) {
            charms.clear()
            noDataLayout!!.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        } else {
            charmsAdapter.removeLoadingItem()
        }
        charms.addAll(list)
        charmsAdapter.notifyDataSetChanged()
        // Drops the previous page's listener, which was built around that page's list and size, so
        // only one endless listener stays active.
        charmRecycler!!.clearOnScrollListeners()
        spec.observeVisibleCharms(charmRecycler!!)
        charmRecycler!!.addOnScrollListener(object :
            EndlessScrollListener(charmRecycler!!.layoutManager as LinearLayoutManager, charms.size) {
            override fun isLoading(): Boolean = list.isEmpty()
            override fun isLastPage(): Boolean = mLoading
            override fun loadMore() {
                // Assumes ten charms per page. 20 loaded charms give ceil(2.0) + 1 = 3, and a
                // partial 25 gives ceil(2.5) + 1 = 4.
                page = ceil(charms.size / 10.0).toInt() + 1
                mLoading = true
                // Posted so the adapter change happens after the scroll callback returns, because
                // RecyclerView rejects adapter updates made during one.
                charmRecycler!!.post { charmsAdapter.addLoadingItem() }
                loadPage()
            }
        })
    }

    override fun showEmptyState() {
        shimmerLayout?.stopShimmer()
        shimmerLayout?.visibility = View.GONE
        // An empty answer with nothing loaded shows the no-data layout. Once charms exist, the
        // answer only removes the trailing loading row.
        if (charms.isEmpty()) noDataLayout?.visibility = View.VISIBLE
        else charmsAdapter.removeLoadingItem()
    }

    // Analytics hooks of the presenter (API response / error / visible row).
    override fun showCommentAdded(charmId: String, comment: String, name: String?, count: Int?) {}
    override fun showShareDialog(title: String, s1: String, s2: String) {}
    /**
     * Only ends the first-page shimmer. The list and the no-data layout stay as they are.
     */
    override fun clearInput() {
        shimmerLayout?.stopShimmer()
        shimmerLayout?.visibility = View.GONE
    }
    override fun showPage(totalPages: Int) {}
    override fun showDetail(data: AppConfigResponse?) {}

    /**
     * Hands title and url to the system text share.
     */
    override fun showLink(title: String, url: String) {
        TorrerenUtils.shareText(requireContext(), title, url)
    }

    override fun showImage(title: String, url: String) {
        TorrerenUtils.shareText(requireContext(), title, url)
    }

    override fun saveImage(title: String, url: String, saveFile: File?) {
        TorrerenUtils.shareText(requireContext(), title, url)
    }

    // ModelListView: the charm rows.

    override fun onItemLoaded(item: Charm) {
        val intent = Intent(requireContext(), DorroNiaFragment::class.java)
        intent.putExtra("CHARMID", item.charmId)
        startActivity(intent)
    }

    override fun onItemClicked(item: Charm?) {
        item?.let { onItemLoaded(it) }
    }

    override fun onItemUpdated(id: String, position: Int, item: Charm) {
        // Asks the presenter to remove the charm, identified through pickCharmId, from this board.
        // The id passed into this method goes along as the third argument.
        spec.deleteCharmFromBoard(boardId, TorrerenUtils.pickCharmId(item).toString(), id)
        if (position == 0) noDataLayout?.visibility = View.VISIBLE
    }

    override fun showResult(status: Int, count: Int, response: String, message: String, item: Charm?, items: ArrayList<Charm>?) {
        // Status and count are sent as strings. With no item, "0" is sent as the charm id.
        spec.swapCharmsInBoard("charm", boardId, status.toString(), count.toString(),
            if (item != null) TorrerenUtils.pickCharmId(item).toString() else "0", response, message)
    }

    /**
     * Delegates the login check to the presenter.
     */
    override fun isSubmitting(): Boolean = spec.isLoggedIn()

    override fun onLoginRequired() {
        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, AuthBottomSheet(), "auth")
    }

    override fun retryLoad() {
        // Repeats the request for the current page value, which loadMore has already advanced.
        loadPage()
    }

    override fun onItemFavorited(id: String, item: Charm) {}
    override fun onItemShared(id: String, item: Charm) {}
    override fun onItemSelected2(id: String, item: Charm) {}
    override fun onItemDeleted(id: String, item: Charm) {}
    override fun onItemAdded(item: Charm?) {}
    override fun showImage(id: String) {}

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // The presenter may never have been injected if the view was not created, so detach only
        // when it was.
        if (this::spec.isInitialized) spec.detachView()
        super.onDestroy()
    }
}
