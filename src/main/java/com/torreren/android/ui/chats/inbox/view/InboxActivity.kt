package com.torreren.android.ui.chats.inbox.view

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.data.model.chat.ChatThread
import com.torreren.android.data.model.chat.ChatUser
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.base.MvpView
import com.torreren.android.mvp.inbox.di.DaggerInboxComponent
import com.torreren.android.mvp.inbox.di.InboxModule
import com.torreren.android.mvp.inbox.presenter.InboxPresenter
import com.torreren.android.chatpreview.ChatPreviewFragment
import com.torreren.android.chatreport.ChatReportFragment
import com.torreren.android.chatreport.ChatReportListener
import com.torreren.android.ui.chats.messages.view.ChatActivity
import com.torreren.android.ui.chats.search.view.SearchUserActivity
import com.torreren.android.ui.chats.search.view.SearchUserAdapter
import com.torreren.android.ui.chats.search.view.UserSearchListener
import com.torreren.android.ui.mainactivity.ui.FlagProvider
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.UserSession
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class InboxActivity : BaseActivity(),
    MvpView,
    InboxActionListener,
    UserSearchListener,
    ChatReportListener {

    @Inject
    lateinit var presenter: InboxPresenter

    private var friendsRef: DatabaseReference? = null
    private var friendDatabase: DatabaseReference? = null
    private var usersRef: DatabaseReference? = null
    private var currentUserId: String? = null
    private var friendListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inbox)
        // Both onCreate and onResume register with EventBus, and it throws if the same subscriber
        // registers twice, so each registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setupInbox()
        setupClickListeners()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        friendListener?.let { friendDatabase?.removeEventListener(it) }
        stopCurrentAdapter()
        presenter.detachView()
        super.onDestroy()
    }

    private fun setupInbox() {
        // Injection has to run before anything reads presenter; a lateinit property throws when
        // read before it is set.
        DaggerInboxComponent.builder().appModule(AppModule(this)).inboxModule(InboxModule())
            .build().inject(this)

        presenter.let { setPresenter(it) }
        AnalyticsTracker.trackScreenEvent(
            app!!,
            presenter.userId,
            UserSession.getUserId(), "Screen_Loaded", presenter.savedToken
        )
        presenter.attachView(this)
        try {
            val auth = FirebaseAuth.getInstance()

            currentUserId = presenter.userId
            // friendsRef is the parent of every user's friend list, so declineRequest can write to
            // both users' entries.
            friendsRef = FirebaseDatabase.getInstance().reference.child("chats").child("friends")
            friendDatabase =
                FirebaseDatabase.getInstance().reference.child("chats").child("friends")
                    .child(currentUserId!!)
            // keepSynced keeps this user's friend list cached and synced locally even when no
            // listener is attached.
            friendDatabase!!.keepSynced(true)
            usersRef = FirebaseDatabase.getInstance().reference.child("chats").child("users")
        } catch (e: NullPointerException) {
        }

        // Show the conversation list when the user has friends, otherwise the user search list
        friendListener = friendDatabase!!.addValueEventListener(object : ValueEventListener {
            // This listener stays attached, so it runs on every change under the current user's
            // friend list. Each run builds and starts a new adapter. With no children, the user
            // search list is shown instead of conversations.
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.childrenCount > 0) {
                    initInboxAdapter()
                } else {
                    initSearchUserAdapter()
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }

    private fun initInboxAdapter() {
        setupRecyclerLayout()

        // Threads are sorted by messageTime, oldest first. The reversed layout in
        // setupRecyclerLayout puts the newest thread at the top.
        val query: Query = friendDatabase!!.orderByChild("messageTime")

        val options: FirebaseRecyclerOptions<ChatThread> =
            FirebaseRecyclerOptions.Builder<ChatThread>().setQuery(query, ChatThread::class.java)
                .build()

        val adapter = InboxAdapter(
            options,
            usersRef!!,
            currentUserId!!,
            this,
            widthBucket,
            deviceInfo,
            app!!.version
        )

        stopCurrentAdapter()
        findViewById<RecyclerView?>(ViewIds.rvInbox)?.setAdapter(adapter)
        adapter.startListening()
    }

    private fun stopCurrentAdapter() {
        (findViewById<RecyclerView?>(ViewIds.rvInbox)?.adapter as? FirebaseRecyclerAdapter<*, *>)
            ?.stopListening()
    }

    private fun setupRecyclerLayout() {
        findViewById<RecyclerView?>(ViewIds.rvInbox)?.setHasFixedSize(true)
        val linearLayoutManager: LinearLayoutManager = CustomLinearLayoutManager(this)
        // reverseLayout with stackFromEnd puts the last item of the ascending query, the latest
        // message, at the top, and anchors the list to the top.
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.stackFromEnd = true
        findViewById<RecyclerView?>(ViewIds.rvInbox)?.layoutManager = linearLayoutManager
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            TorrerenUtils.hideKeyboard(this)
            onBackPressed()
        }
        findViewById<ImageView>(ViewIds.ivAddNew).setOnClickListener {
            startActivity(Intent(this, SearchUserActivity::class.java))
        }
        findViewById<LinearLayout>(ViewIds.llNewMessage).setOnClickListener {
            startActivity(Intent(this, SearchUserActivity::class.java))
            AnalyticsTracker.trackOtherUser(
                app!!,
                presenter.userId,
                UserSession.getUserId(), "Chat_New_Message_Click", "", null, presenter.savedToken
            )
        }
    }

    private fun initSearchUserAdapter() {
        try {
            findViewById<RecyclerView?>(ViewIds.rvInbox)?.setHasFixedSize(true)
            findViewById<RecyclerView?>(ViewIds.rvInbox)?.layoutManager = CustomLinearLayoutManager(this)
            val options: FirebaseRecyclerOptions<ChatUser> =
                FirebaseRecyclerOptions.Builder<ChatUser>().setQuery(usersRef!!, ChatUser::class.java)
                    .build()

            val adapter = SearchUserAdapter(
                options,
                usersRef!!,
                currentUserId!!,
                this,
                widthBucket,
                deviceInfo,
                app!!.version
            )
            stopCurrentAdapter()
            findViewById<RecyclerView>(ViewIds.rvInbox).adapter = adapter
            adapter.startListening()
        } catch (ignored: KotlinNullPointerException) {
        }
    }

    override fun reportUser(userID: String, userName: String, userThumbPhoto: String) {
        val blockFragment: Fragment = ChatReportFragment()
        val mBundle = Bundle()
        mBundle.putString("currentUserId", currentUserId!!)
        mBundle.putString("userId", userID)
        mBundle.putString("userName", userName)
        blockFragment.arguments = mBundle
        // commitAllowingStateLoss does not throw after onSaveInstanceState; the fragment add may
        // then be lost on restore.
        supportFragmentManager.beginTransaction()
            .add(R.id.frameLayout, blockFragment, "report").commitAllowingStateLoss()
        AnalyticsTracker.trackOtherUser(
            app!!,
            presenter.userId,
            UserSession.getUserId(), "Chat_Report_Click", userID, null, presenter.savedToken
        )
    }

    override fun acceptRequest(userID: String, userName: String, userThumbPhoto: String) {
        val previewFragment: Fragment = ChatPreviewFragment()
        val bundle = Bundle()
        bundle.putString("currentUserId", currentUserId!!)
        bundle.putString("userId", userID)
        bundle.putString("userName", userName)
        bundle.putString("userImage", userThumbPhoto)
        previewFragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .add(R.id.frameLayout, previewFragment, "preview")
            .commitAllowingStateLoss()
        AnalyticsTracker.trackOtherUser(
            app!!,
            presenter.userId,
            UserSession.getUserId(), "Chat_Preview_Click", userID, null, presenter.savedToken
        )
    }

    override fun openChat(userID: String, userName: String) {
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("visitUserId", userID)
        intent.putExtra("userName", userName)
        startActivity(intent)
        AnalyticsTracker.trackOtherUser(
            app!!,
            presenter.userId,
            UserSession.getUserId(), "Chat_User_Click", userID, null, presenter.savedToken
        )
    }

    override fun onReportSubmitted(blocked: Boolean, userId: String) {
        // Only the current user's entry for the reported user is removed, whether or not the user
        // was also blocked. The other user's entry stays.
        friendsRef!!.child(currentUserId!!).child(userId).removeValue()
        showToast(getString(R.string.report_success))
    }

    override fun declineRequest(userID: String) {
        // Each side gets its own marker: "you_declined" for the current user, "declined" for the
        // requester.
        friendsRef!!.child(currentUserId!!).child(userID).child("requestType")
            .setValue("you_declined")
        friendsRef!!.child(userID).child(currentUserId!!).child("requestType")
            .setValue("declined")
        AnalyticsTracker.trackOtherUser(
            app!!,
            presenter.userId,
            UserSession.getUserId(), "Chat_Decline_Click", userID, null, presenter.savedToken
        )
    }

    override fun onUserSelected(userId: String?, userName: String?) {

        // The selected id is compared with the sanitized form of the user's own id. Picking
        // oneself shows a toast instead of opening a chat, and the click is tracked either way.
        if (userId == TorrerenUtils.sanitizeUserId(presenter.userId)) {
            showToast(getString(R.string.own_profile))
        } else {
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("visitUserId", userId)
            intent.putExtra("userName", userName)
            startActivity(intent)
        }

        AnalyticsTracker.trackOtherUser(
            app!!,
            presenter.userId,
            UserSession.getUserId(), "Chat_Search_User_Click", userId ?: "", null, presenter.savedToken
        )
    }

    override fun blockUser(userID: String) {
        val blockedRef = FirebaseDatabase.getInstance().reference.child("chats")
            .child("blocked")
        // Stores the block time in epoch milliseconds, then drops the friend entry on the current
        // user's side only.
        blockedRef.child(currentUserId!!).child(userID).child("blocked_at")
            .setValue(System.currentTimeMillis())
        friendsRef!!.child(currentUserId!!).child(userID).removeValue()
        AnalyticsTracker.trackOtherUser(
            app!!,
            presenter.userId,
            UserSession.getUserId(), "Chat_Block_Click", userID, null, presenter.savedToken
        )
    }

    /**
     * While a preview or report fragment is visible, back is handled only when that fragment is a
     * FlagProvider with its flag unset. Otherwise the press is ignored.
     */
    override fun onBackPressed() {
        val previewFragment =
            supportFragmentManager.findFragmentByTag("preview")
        val reportFragment = supportFragmentManager.findFragmentByTag("report")
        if (previewFragment != null && previewFragment.isVisible) {
            if (previewFragment is FlagProvider && !(previewFragment as FlagProvider).isFlagSet()) {
                super.onBackPressed()
            }
        } else if (reportFragment != null && reportFragment.isVisible) {
            if (reportFragment is FlagProvider && !(reportFragment as FlagProvider).isFlagSet()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_inbox
    }

    @Subscribe
    fun onMessageEvent(msg: String) {
        // Only the exact string "NewMessage" rebuilds the inbox adapter; any other posted String
        // is ignored.
        if (msg.equals("NewMessage")) {
            initInboxAdapter()
        }
    }

    override fun onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        presenter.attachView(this)
        super.onResume()
    }
}
