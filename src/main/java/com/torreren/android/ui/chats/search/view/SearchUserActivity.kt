/*
 * Lets the user search chat users stored under the chats/users node of the Firebase Realtime
 * Database and open a chat with the chosen one. On create, it injects the presenter through
 * SearchComponent, attaches itself as the view, keeps that node synced and loads the unfiltered
 * list. Every change to the search field builds a new FirebaseRecyclerOptions query and swaps in a
 * fresh SearchUserAdapter, stopping the old adapter's listener first. Choosing a user starts
 * ChatActivity with that user's id and name, unless it is the current user. onDestroy stops the
 * active adapter and detaches the presenter.
 */
package com.torreren.android.ui.chats.search.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torreren.android.R
import com.torreren.android.data.model.chat.ChatUser
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.base.MvpView
import com.torreren.android.ui.chats.messages.view.ChatActivity
import com.torreren.android.searchuser.di.SearchComponent
import com.torreren.android.searchuser.di.SearchUserModule
import com.torreren.android.ui.chats.search.presenter.SearchUserPresenter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.UserSession
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_search_user.*

class SearchUserActivity : BaseActivity(), MvpView, UserSearchListener {

    @Inject lateinit var presenter: SearchUserPresenter

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_user
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_user)
        initDependencies()
        setupListeners()
    }

    private var usersReference: DatabaseReference? = null

    // Injection has to run before the presenter is used here, and usersReference has to be
    // assigned before the initial searchUsers call dereferences it.
    private fun initDependencies() {
        SearchComponent.builder()
            .setComponent(AppModule(this))
            .setModule(SearchUserModule())
            .build()
            .inject(this)

        setPresenter(presenter)
        AnalyticsTracker.trackScreenEvent(app!!, presenter.getCurrentUserId(), UserSession.getUserId(), "Screen_Loaded", presenter.getUserToken())
        presenter.attachView(this)

        try {
            val db = FirebaseDatabase.getInstance()

            usersReference = db
                .reference
                .child("chats")
                .child("users")
            // keepSynced keeps a local copy of this node current, so the queries below can be
            // served from cache.
            usersReference!!.keepSynced(true)
        } catch (ex: NullPointerException) {
        }

        setupRecyclerView()

        searchUsers("")
    }

    // Results are ordered by the searchName child, starting at the lowercased text. Callers from
    // the text watcher already pass lowercased text.
    private fun searchUsers(s: String) {
        var firebaseSearchQuery = usersReference!!
            .orderByChild("searchName")
            .startAt(s.toLowerCase()).endAt(s + "\uf8ff")

        // An empty string means no filter, so the raw reference lists every user in its default
        // order.
        if (s.isEmpty()) {
            firebaseSearchQuery = usersReference!!
        }

        val options = FirebaseRecyclerOptions.Builder<ChatUser>()
            .setQuery(firebaseSearchQuery, ChatUser::class.java)
            .build()
        val adapter =
            SearchUserAdapter(options, usersReference!!, presenter.getCurrentUserId(), this, widthBucket, getDeviceInfo(), app!!.getVersion())

        (rvUsers.adapter as? SearchUserAdapter)?.stopListening()
        rvUsers.adapter = adapter
        adapter.startListening()
    }

    private fun setupRecyclerView() {
        rvUsers.setHasFixedSize(true)
        rvUsers.layoutManager = CustomLinearLayoutManager(this)
    }

    private fun setupListeners() {
        ivBack?.setOnClickListener {
            TorrerenUtils.hideKeyboard(this)
            onBackPressed()
        }

        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon is shown only while the field has text. Tapping it empties the
                // field, which fires this callback again and reloads the full list.
                if (etSearch?.text.toString().isEmpty()) {
                    ivSearchCross?.visibility = View.GONE
                } else {
                    ivSearchCross?.visibility = View.VISIBLE
                }
                searchUsers(etSearch?.text.toString().toLowerCase())

                // Every keystroke sends an analytics event carrying the current text, besides
                // rebuilding the query.
                AnalyticsTracker.trackOtherUser(app!!, presenter.getCurrentUserId(), "ChatActivity", "Chat_User_Search", etSearch?.text.toString(), null, presenter.getUserToken())
            }
        })

        ivSearchCross?.setOnClickListener {
            etSearch?.setText("")
        }
    }

    override fun onUserSelected(userId: String?, userName: String?) {
        // Selecting your own entry shows a toast instead of opening a chat with yourself.
        if (userId == presenter.getCurrentUserId()) {
            showToast(getString(R.string.own_profile))
        } else {
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("visitUserId", userId)
            intent.putExtra("userName", userName)
            startActivity(intent)
        }

        // The click is tracked in both branches, with an empty string standing in when userId is
        // null.
        AnalyticsTracker.trackOtherUser(app!!, presenter.getCurrentUserId(), "ChatActivity", "Chat_User_Click", userId ?: "", null, presenter.getUserToken())
    }

    override fun onResume() {
        // The view is attached again on every resume, because onDestroy is where it gets detached.
        presenter.attachView(this)
        super.onResume()
    }

    override fun onDestroy() {
        (rvUsers?.adapter as? SearchUserAdapter)?.stopListening()
        presenter.detachView()
        super.onDestroy()
    }
}
