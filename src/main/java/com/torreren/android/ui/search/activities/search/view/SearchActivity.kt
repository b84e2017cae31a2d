/*
 * Search screen that turns the typed query into a six-tab pager of result fragments, each given
 * the same argument bundle holding the query text. A search either rebuilds the tabs at once, when
 * suggestions are already listed, or marks itself as awaiting and asks the injected presenter. The
 * presenter's callback, showSearchResults, fills the capped suggestion list, refreshes the
 * category matches and then rebuilds the tabs. Category matches decide whether Cards is the first
 * tab or the second. EventBus string messages that report empty charm and card results move the
 * pager to its last tab.
 */
package com.torreren.android.ui.search.activities.search.view

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DividerItemDecoration

import com.torreren.android.R
import com.torreren.android.cards.adapter.CardsFragment
import com.torreren.android.charm.feed.BelvaLorFragment
import com.torreren.android.boards.adapter.BoardListFragment
import com.torreren.android.blogs.list.BlogsFragment
import com.torreren.android.header.ui.CommonVideoFragment
import com.torreren.android.users.fragments.UsersFragment
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.boards.activity.view.TabPagerAdapter
import com.torreren.android.ui.search.fragment.view.CardClickListener
import com.torreren.android.ui.search.fragment.view.adapter.SearchAdapter
import com.torreren.android.di.search.activities.search.presenter.SearchPresenter
import com.torreren.android.network.search.SearchSuggestions
import com.torreren.android.di.module.AppModule
import com.torreren.android.di.searchactivity.SearchActivityComponent
import com.torreren.android.di.searchactivity.SearchPresenterProvider
import com.torreren.android.di.searchactivity.SearchView
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.UserSession
import com.google.android.material.snackbar.Snackbar

import java.util.Locale

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_search.*

import org.jetbrains.anko.backgroundColor

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Passed to SearchAdapter as this, so it serves as the CardClickListener for the suggestion list.
 */
class SearchActivity : BaseActivity(), SearchView, CardClickListener {

    /**
     * Set when the launching intent carries from=profile. It changes the bundle type given to the
     * tabs, skips recording recent searches and is passed to the presenter's calls.
     */
    private var isFromProfile: Boolean = false

    /**
     * Built once in setupSnackbar, where the default message text is hidden and a custom layout is
     * added in its place.
     */
    private var snackbar: Snackbar? = null
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var snackbarText: TextView? = null
    private var savedMessageText: TextView? = null

    override fun getLayoutResId(): Int = R.layout.activity_search

    /**
     * True puts Cards before Charms in the pager. It is set by the openwith extra or by a category
     * match in refreshTabsForQuery.
     */
    private var cardsTabEnabled = false
    /**
     * Query kept from performSearch so that showSearchResults can rebuild the tabs for it once the
     * presenter answers.
     */
    private var lastSearchText = ""

    @Inject
    lateinit var searchActivityPresenter: SearchPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Registration errors are swallowed; onResume registers again and relies on the same
        // catch.
        try {
            EventBus.getDefault().register(this)

        } catch (c: Exception) {

        }

        //LOLLIPOP SUPPORT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.white)
        }


        // Any non-null openwith value, whatever its content, makes Cards the first tab.
        openWith = intent.getStringExtra("openwith")
        if (openWith != null) {
            cardsTabEnabled = true
        }

        // openWithTab picks the starting tab in setupViewPager; if it is missing it stays empty,
        // which maps to the first tab.
        if (intent.hasExtra("openWithTab") && intent.getStringExtra("openWithTab") != null) {
            openWithTab = intent.getStringExtra("openWithTab") ?: ""


        }

        initialText = intent.getStringExtra("text")

        if (intent.hasExtra("from")) {
            if (intent.getStringExtra("from") == "profile") isFromProfile = true
        }

        et_search.setText(initialText)

        et_search.requestFocus(View.FOCUS_RIGHT)
        // setupViewPager reads et_search, so the initial text has to be set first for the tabs to
        // receive it as searchText.
        setupViewPager()
        iv_search.setOnClickListener { performSearch() }
        // The keyboard's search action runs the same search as the icon; returning true marks the
        // action as handled.
        et_search.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                true
            } else {
                false
            }
        }
        iv_cross.setOnClickListener { et_search.setText("") }
        iv_back.setOnClickListener { onBackPressed() }

        // setupSuggestions has to run before setClearButtonVisible, which clears the lateinit
        // listSuggestions and notifies suggestionsAdapter through a non-null assertion.
        setupSuggestions()
        setupSnackbar()
        initPresenter()
        setClearButtonVisible(true)
    }

    /**
     * Builds one long snackbar on the content view. Its stock text is hidden and its body is the
     * custom_snackbar layout, inset by 15 pixels on each side, with a transparent background and
     * an elevation of 6.
     */
    private fun setupSnackbar() {

        val parentLayout: View = findViewById(android.R.id.content)
        snackbar = Snackbar.make(parentLayout, "", Snackbar.LENGTH_LONG)
        snackbarLayout = snackbar?.view as Snackbar.SnackbarLayout

        snackbarText = snackbarLayout?.findViewById<TextView>(R.id.snackbar_text)
        snackbarText?.visibility = View.INVISIBLE
        val snackbarView = View.inflate(applicationContext, R.layout.custom_snackbar, null)

        val sbView = snackbar?.view
        val params = sbView?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.setMargins(15, 15, 15, 15)
        sbView?.layoutParams = params
        sbView?.let { it.backgroundColor = 0 }
        ViewCompat.setElevation(sbView!!, 6f)
        savedMessageText = snackbarView.findViewById<TextView>(R.id.saved_message_text)
        val viewText = snackbarView.findViewById<TextView>(R.id.view)

        savedMessageText?.setTextColor(Color.WHITE)

        snackbarLayout?.addView(snackbarView)
    }



    /**
     * True while a search has been sent to the presenter, so that showSearchResults rebuilds the
     * tabs instead of only showing suggestions; setupViewPager resets it.
     */
    private var awaitingSearch = false
    /**
     * Each call builds a new adapter, so every fragment is recreated with the current search text.
     */
    private fun setupViewPager() {
        awaitingSearch = false
        val adapter = TabPagerAdapter(this.supportFragmentManager)

            // One bundle instance is set as the arguments of every fragment below.
            val bundle = Bundle()

        if (isFromProfile)
            bundle.putString("selectedType", "search_profile")
        else bundle.putString("selectedType", "search")
        bundle.putString("searchText", et_search.text.toString())


            // Cards comes first only when it is enabled; otherwise it is added after Charms, so
            // both orders give six tabs.
            if (cardsTabEnabled) {
                cardsTabEnabled = true
                val cards = CardsFragment()
                cards.arguments = bundle
                adapter.addFragment(cards, "Cards")
            }

        val charmsFragment = BelvaLorFragment()
        charmsFragment.arguments = bundle
        adapter.addFragment(charmsFragment, "Charms")



        if(!cardsTabEnabled) {
            val cards = CardsFragment()
            cards.arguments = bundle
            adapter.addFragment(cards, "Cards")
        }
        val boardListFragment = BoardListFragment()
        bundle.putBoolean("isAnotherUser", true)
        boardListFragment.arguments = bundle
        adapter.addFragment(boardListFragment, "Boards")

        val videoFragment = CommonVideoFragment()
        videoFragment.arguments = bundle
        adapter.addFragment(videoFragment, "Videos")

        val blogsFragment = BlogsFragment()
        blogsFragment.arguments = bundle
        adapter.addFragment(blogsFragment, "Stories")

        val userFragment = UsersFragment()
        userFragment.arguments = bundle
        adapter.addFragment(userFragment, "Users")


        pager.adapter = adapter
        pager.offscreenPageLimit = 1

        tabs.setupWithViewPager(pager)

        // Indexes follow the tab order, which is Boards 2, Videos 3, Stories 4 and Users 5 in both
        // layouts; only Cards moves. For example, openWithTab cards gives 0 when cardsTabEnabled
        // is true and 1 otherwise. Empty or unknown values pick the first tab.
        val tabIndex = when (openWithTab) {
            "all", "" -> 0
            "cards" -> if (cardsTabEnabled) 0 else 1
            "boards" -> 2
            "videos" -> 3
            "edit" -> 4
            "user" -> 5
            else -> 0
        }

        if (tabIndex <= tabs.tabCount) {
            tabs.selectTab(tabs.getTabAt(tabIndex))
        }

        TorrerenUtils.hideKeyboard(this)

    }

    /**
     * Builds the component whose inject call fills the lateinit searchActivityPresenter, so the
     * presenter can't be used before this runs. It then attaches this view and logs a
     * Screen_Loaded event with the token, the user id and the last search.
     */
    private fun initPresenter() {
        SearchActivityComponent.builder()
                .appComponent(AppModule(this))
                .module(SearchPresenterProvider())
                .build()
                .inject(this)

        searchActivityPresenter.attachView(this)
        setPresenter(searchActivityPresenter)

        AnalyticsTracker.trackScreenEvent(app!!, searchActivityPresenter.getAuthToken().toString(), UserSession.cuid, "Screen_Loaded", searchActivityPresenter.getLastSearch())
        searchActivityPresenter.bindSearchInput(et_search, isFromProfile)

    }


    /**
     * Decides where Cards goes and rebuilds the tabs. A case-insensitive match of the query
     * against any category puts Cards first: for example, with categories [Art, Music] and the
     * query music, the second entry sets true and the loop stops. With no categories the previous
     * value is kept. The suggestion list is emptied before the pager is rebuilt.
     */
    private fun refreshTabsForQuery(s: String) {
        TorrerenUtils.hideKeyboard(this)
        for (i in 0 until categoryMatch.size) {
            if (s.toLowerCase(Locale.ROOT) == categoryMatch[i].toLowerCase(Locale.ROOT)) {
                cardsTabEnabled = true
                break
            } else {
                cardsTabEnabled = false
            }
        }
        listSuggestions.clear()
        suggestionsAdapter!!.notifyDataSetChanged()
        setupViewPager()

    }

    /**
     * An empty query only hides the keyboard. When suggestions are already listed, the tabs are
     * rebuilt at once; otherwise the presenter is asked and showSearchResults rebuilds them when
     * it answers.
     */
    private fun performSearch() {
        if (et_search.text.isNotEmpty()) {
            if (!isFromProfile) {
                searchActivityPresenter.addRecentSearch(et_search.text.toString())
            }
            lastSearchText = et_search?.text.toString()

            if (listSuggestions.size > 0) {
                refreshTabsForQuery(lastSearchText)
            } else {
                awaitingSearch = true
                searchActivityPresenter.search(lastSearchText, isFromProfile)
            }
        } else {
            TorrerenUtils.hideKeyboard(this)
        }
    }

    /**
     * Backing list shared with suggestionsAdapter. It is only assigned in setupSuggestions and is
     * otherwise cleared and refilled in place, so the adapter sees each change after a notify.
     */
    private lateinit var listSuggestions: ArrayList<String>
    private var suggestionsAdapter: SearchAdapter? = null
    private fun setupSuggestions() {
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.my_custom_divider)!!)

        listSuggestions = arrayListOf()
        suggestionsAdapter = SearchAdapter(listSuggestions, this)
        rv_suggestions.layoutManager = CustomLinearLayoutManager(this)
        rv_suggestions.addItemDecoration(dividerItemDecoration)
        rv_suggestions.adapter = suggestionsAdapter
    }


    /**
     * A tapped row becomes the query and runs a full search.
     */
    override fun onCardClick(name: String) {
        et_search.setText(name)
        performSearch()
    }
    // variable to store category names
    private var categoryMatch = arrayListOf<String>()
    /**
     * openWith and openWithTab come from the launch intent; initialText fills the search box.
     */
    private var openWith: String? = null
    private var openWithTab = ""
    private var initialText: String? = ""
    /**
     * Both flags only turn true, through EventBus messages. Once both have arrived, in either
     * order, the pager jumps to its last tab.
     */
    private var charmEmpty = false
    private var cardEmpty = false
    /**
     * Receives plain string events while registered. For example, with six tabs, CharmEmpty
     * followed by CardEmpty moves the pager to item 5, Users. Other strings are ignored.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {

        if (msg == "CharmEmpty") {
            charmEmpty = true
            if (true && cardEmpty)
                pager.currentItem = (pager.adapter?.count ?: 0) - 1
        } else if (msg == "CardEmpty") {
            cardEmpty = true
            if (charmEmpty && true)
                pager.currentItem = (pager.adapter?.count ?: 0) - 1
        }
    }

    /**
     * Unregisters so that events arrive only while the screen is resumed; errors are ignored.
     */
    override fun onPause() {
        try {
            EventBus.getDefault().unregister(this)
        }catch (c:Exception){}
        super.onPause()
    }

    /**
     * Registers again on every resume. The repeat registration right after onCreate raises an
     * error, which is caught here.
     */
    override fun onResume() {
        try {
            EventBus.getDefault().register(this)
        }catch (c:Exception){}
        super.onResume()
    }

    /**
     * Only non-empty data replaces the suggestions, keeping at most 15; for example, 20 entries
     * give the first 15. Category matches are replaced only when the response has some. While a
     * search is awaited the notify is skipped, because refreshTabsForQuery clears and notifies the
     * list itself, and the tabs are rebuilt even when data is empty.
     */
    override fun showSearchResults(response: SearchSuggestions) {
        if (response.data != null && response.data!!.isNotEmpty()) {
            listSuggestions.clear()
            if (response.categoryMatch != null && response.categoryMatch!!.isNotEmpty()) {
                categoryMatch.clear()
                categoryMatch.addAll(response.categoryMatch!!)
            }
            for (i in 0 until if (response.data!!.size > 15) 15 else response.data!!.size) listSuggestions.add(response.data!![i])
            if(!awaitingSearch){
                suggestionsAdapter!!.notifyDataSetChanged()
            }
        }
        if (awaitingSearch) {
            refreshTabsForQuery(lastSearchText)
        }
    }

    /**
     * Besides showing or hiding the clear icon, every call empties the suggestion list.
     */
    override fun setClearButtonVisible(visible: Boolean) {
        if (visible) {
            iv_cross.visibility = View.VISIBLE
        } else {
            iv_cross.visibility = View.GONE
        }
        listSuggestions.clear()
        suggestionsAdapter!!.notifyDataSetChanged()
    }

    fun setSnackView(view: View?) {

    }

    fun setSbView(view: View?) {

    }
}
