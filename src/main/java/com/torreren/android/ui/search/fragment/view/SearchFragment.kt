/*
 * Runs the search landing page: a search box that the presenter watches for suggestions, a row of
 * recent searches, and lists of top articles, boards and charms. onCreateView injects and attaches
 * the presenter, wires every list to a SearchAdapter over a list of titles, and asks the presenter
 * for the profile and the three top lists, whose results come back through the show callbacks.
 * Each top list is kept twice: as an ordered title list for the adapter, and as a title-to-item
 * map that openItem and saveItem look items up in. Typed or tapped text goes through onCardClick,
 * which stores it as a recent search before opening SearchActivity.
 */
package com.torreren.android.ui.search.fragment.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.di.module.AppModule
import com.torreren.android.di.searchfragment.SearchFragmentComponent
import com.torreren.android.di.searchfragment.SearchFragmentView
import com.torreren.android.explore.presenter.ExplorePresenter
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.network.search.SearchSuggestions
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.ui.search.activities.search.view.SearchActivity
import com.torreren.android.ui.search.fragment.view.adapter.SearchAdapter
import com.torreren.android.ui.search.topitems.view.TopItemsActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.TorrerenUtils
import java.io.File

/**
 * The search landing page (hosted by SearchParentActivity): the search box with live suggestions,
 * recent searches, and the top articles, boards and charms; each section's "See all" opens
 * TopItemsActivity. A search opens SearchActivity. The presenter is explore's ExplorePresenter,
 * set by SearchFragmentComponent through SearchFragmentMembersInjector.
 */
class SearchFragment : BaseFragment(), SearchFragmentView, CardClickListener {

    /**
     * Set by inject in onCreateView; the !! uses there, in TopItemClick and in saveItem depend on
     * it.
     */
    @JvmField
    var searchPresenter: ExplorePresenter? = null

    private lateinit var searchText: EditText
    private lateinit var clearButton: ImageView
    private lateinit var suggestionList: RecyclerView
    private lateinit var landingLayout: View
    private lateinit var recentList: RecyclerView
    private lateinit var articleList: RecyclerView
    private lateinit var boardList: RecyclerView
    private lateinit var charmList: RecyclerView

    /**
     * Filled by showSearchResults and shown by suggestionList's adapter.
     */
    private val suggestions = ArrayList<String>()
    private val recentSearches = ArrayList<String>()
    private val articleTitles = ArrayList<String>()
    private val boardTitles = ArrayList<String>()
    private val charmTitles = ArrayList<String>()
    /**
     * Title-to-item maps. If two items share a title, only the last one is kept here while both
     * titles stay in the list, so either row acts on the last item.
     */
    private val articles = HashMap<String, TrendingBlog>()
    private val boards = HashMap<String, TrendingBoard>()
    private val charms = HashMap<String, Charm>()

    override fun getLayoutResId(): Int = R.layout.fragment_search

    override fun setupViews() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        setRootView(view)
        // Injection must come before the presenter is used below; without it, searchPresenter is
        // null and the !! throws.
        SearchFragmentComponent.builder().appComponent(AppModule(requireContext())).build().inject(this)
        setPresenter(searchPresenter!!)
        searchPresenter!!.attachView(this)

        searchText = view.findViewById(R.id.et_search)
        clearButton = view.findViewById(R.id.iv_clear)
        suggestionList = view.findViewById(R.id.rv_suggestions)
        landingLayout = view.findViewById(R.id.ll_landing)
        recentList = view.findViewById(R.id.rv_recent)
        articleList = view.findViewById(R.id.rv_top_articles)
        boardList = view.findViewById(R.id.rv_top_boards)
        charmList = view.findViewById(R.id.rv_top_charms)

        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener { activity?.onBackPressed() }
        clearButton.visibility = View.GONE
        clearButton.setOnClickListener { searchText.setText("") }

        // Suggestions and recent searches start a search; top items open the item.
        suggestionList.layoutManager = CustomLinearLayoutManager(requireContext())
        suggestionList.adapter = SearchAdapter(suggestions, this)
        recentList.layoutManager = CustomLinearHorizontalLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recentList.adapter = SearchAdapter(recentSearches, this)
        articleList.layoutManager = CustomLinearLayoutManager(requireContext())
        // The type string given here selects the map and the action that openItem and saveItem
        // use.
        articleList.adapter = SearchAdapter(articleTitles, TopItemClick("articles"))
        boardList.layoutManager = CustomLinearLayoutManager(requireContext())
        boardList.adapter = SearchAdapter(boardTitles, TopItemClick("boards"))
        charmList.layoutManager = CustomLinearLayoutManager(requireContext())
        charmList.adapter = SearchAdapter(charmTitles, TopItemClick("charms"))

        view.findViewById<TextView>(R.id.tv_see_all_articles).setOnClickListener { openTopItems("articles") }
        view.findViewById<TextView>(R.id.tv_see_all_boards).setOnClickListener { openTopItems("boards") }
        view.findViewById<TextView>(R.id.tv_see_all_charms).setOnClickListener { openTopItems("charms") }

        // Either the keyboard's search action or an Enter key event submits the text. Returning
        // true consumes the event, and false lets other actions through.
        searchText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                onCardClick(searchText.text.toString())
                true
            } else false
        }

        // The presenter starts watching the search box here, and each fetch answers later through
        // one of the show callbacks.
        searchPresenter!!.bindSearchView(searchText)
        searchPresenter!!.loadUserProfile()
        searchPresenter!!.fetchTopArticles()
        searchPresenter!!.fetchTopBoards()
        searchPresenter!!.fetchTopCharms()
        return view
    }

    override fun onDestroyView() {
        // Undoes attachView from onCreateView when the view goes away.
        searchPresenter?.detachView()
        super.onDestroyView()
    }

    /** A suggestion, a recent search or the typed text: kept as a recent search, then searched. */
    override fun onCardClick(item: String) {
        // The text is trimmed first, so whitespace-only input does nothing and "  cats " is saved
        // and searched as "cats".
        val text = item.trim()
        if (text.isEmpty()) return
        searchPresenter?.saveRecentSearch(text)
        val intent = Intent(requireContext(), SearchActivity::class.java)
        intent.putExtra("text", text)
        startActivity(intent)
    }

    private fun openTopItems(type: String) {
        val intent = Intent(requireContext(), TopItemsActivity::class.java)
        intent.putExtra("type", type)
        startActivity(intent)
    }

    /** A top item: open it, or save / follow it (the sign-in sheet when logged out). */
    inner class TopItemClick(private val type: String) : CardClickListener {
        override fun onCardClick(item: String) {
            // Boards offer follow, while articles and charms offer save. The dialog lists open at
            // index 0 and the action at index 1.
            val action = if (type == "boards") getString(R.string.follow) else getString(R.string.save)
            AlertDialog.Builder(requireContext())
                .setTitle(item)
                .setItems(arrayOf(getString(R.string.open), action)) { _, which ->
                    if (which == 0) openItem(type, item)
                    else if (!searchPresenter!!.isLoggedIn())
                        // Signed-out users get the sign-in sheet. If the fragment is detached,
                        // activity is null and null is what goes to addFragmentSafely.
                        TorrerenUtils.addFragmentSafely(activity?.supportFragmentManager, AuthBottomSheet(), "auth")
                    else saveItem(type, item)
                }
                .show()
        }
    }

    private fun openItem(type: String, title: String) {
        val context = requireContext()
        // A title missing from the map does nothing, and any type other than articles or boards is
        // treated as charms.
        when (type) {
            "articles" -> articles[title]?.let {
                val intent = Intent(context, BlogDetailActivity::class.java)
                intent.putExtra("type", "single")
                intent.putExtra("blogId", it.blogId.toString())
                startActivity(intent)
            }
            "boards" -> boards[title]?.let {
                val intent = Intent(context, BoardDetailActivity::class.java)
                intent.putExtra("boardId", it.boardId.toString())
                intent.putExtra("selectedType", "user")
                startActivity(intent)
            }
            else -> charms[title]?.let {
                val intent = Intent(context, DorroNiaFragment::class.java)
                // Falls back to id when charmId is 0.
                intent.putExtra("CHARMID", if (it.charmId != 0) it.charmId else it.id)
                startActivity(intent)
            }
        }
    }

    private fun saveItem(type: String, title: String) {
        when (type) {
            "articles" -> articles[title]?.let { searchPresenter!!.saveBlog(it.blogId.toString(), it.imageUrl ?: "") }
            "boards" -> boards[title]?.let { searchPresenter!!.followBoard(it.boardId.toString(), it.cbUserId ?: "") }
            else -> charms[title]?.let {
                // Uses the same charmId-or-id choice as openItem and passes it as both the item id
                // and the reference id.
                val cId = (if (it.charmId != 0) it.charmId else it.id).toString()
                searchPresenter!!.saveItemToCollection(cId, "charms", it.songName ?: "", cId, it.videoId ?: "", "", "")
            }
        }
    }

    // SearchFragmentView

    override fun showRecentSearches(response: ArrayList<String>) {
        recentSearches.clear()
        recentSearches.addAll(response)
        recentList.adapter?.notifyDataSetChanged()
        // The recent-searches title is hidden when there are none.
        landingLayout.findViewById<View>(R.id.tv_recent_title).visibility = if (response.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun showTopItems(response: ArrayList<TrendingBlog>) {
        articles.clear()
        articleTitles.clear()
        for (blog in response) {
            // Untitled items are skipped, since they could neither be listed nor looked up.
            val title = blog.title ?: continue
            articles[title] = blog
            articleTitles.add(title)
        }
        articleList.adapter?.notifyDataSetChanged()
    }

    override fun showUsers(users: ArrayList<TrendingBoard>) {
        boards.clear()
        boardTitles.clear()
        for (board in users) {
            // Boards are listed under the English form of their name, and boards without one are
            // skipped.
            val title = board.boardName?.english?.toString() ?: continue
            boards[title] = board
            boardTitles.add(title)
        }
        boardList.adapter?.notifyDataSetChanged()
    }

    override fun showTopCharms(response: ArrayList<Charm>) {
        charms.clear()
        charmTitles.clear()
        for (charm in response) {
            val title = charm.title ?: continue
            charms[title] = charm
            charmTitles.add(title)
        }
        charmList.adapter?.notifyDataSetChanged()
    }

    /** Live suggestions while typing; the landing sections hide behind them. */
    override fun showSearchResults(resp: SearchSuggestions) {
        suggestions.clear()
        suggestions.addAll(resp.data ?: emptyList())
        suggestionList.adapter?.notifyDataSetChanged()
        // Suggestions replace the landing sections only while there is text and at least one
        // suggestion; an empty result brings the landing back.
        val typing = searchText.text.isNotEmpty() && suggestions.isNotEmpty()
        suggestionList.visibility = if (typing) View.VISIBLE else View.GONE
        landingLayout.visibility = if (typing) View.GONE else View.VISIBLE
    }

    override fun setClearButtonVisible(isVisible: Boolean) {
        clearButton.visibility = if (isVisible) View.VISIBLE else View.GONE
        // Hiding the clear button also brings the landing view back, whatever suggestions are
        // still listed.
        if (!isVisible) {
            suggestionList.visibility = View.GONE
            landingLayout.visibility = View.VISIBLE
        }
    }

    /** The message returned by a save or follow. */
    override fun showTitle(title: String) {
        showToast(title)
    }

    /** Copy a link. */
    override fun showSnackbar(message: String, type: String) {
        // Copies the type argument as plain text. Without an attached activity the clipboard is
        // null and only the toast shows.
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboard?.setPrimaryClip(ClipData.newPlainText("Content copied", type))
        showToast(getString(R.string.link_copied))
    }

    /** Share a link. */
    override fun showToast(message: String, type: String) {
        // Does nothing when the fragment has no context.
        TorrerenUtils.shareText(context ?: return, message, type)
    }

    override fun shareFile(message: String, type: String, file: File?) {
        TorrerenUtils.shareText(context ?: return, message, type)
    }

    // Analytics hooks of the presenter: API response (showDialog), API error (showMessage) and the
    // first fully visible row (showErrorMessage).
    override fun showDialog(title: String, errorMessage: String, action: String?, actionCode: Int?) {
        // Skipped when app is null; the recent search is sent along as the last field.
        AnalyticsTracker.trackMessage(app ?: return, searchPresenter?.getUserId() ?: "", "Search", errorMessage, title, action, actionCode, false, searchPresenter?.getRecentSearch() ?: "")
    }
    override fun showMessage(title: String, errorMessage: String, action: String) {
        AnalyticsTracker.trackError(app ?: return, searchPresenter?.getUserId() ?: "", "Search", errorMessage, title, action, false, searchPresenter?.getRecentSearch() ?: "")
    }
    override fun showErrorMessage(errorCode: Int, errorMessage: String) {}
}
