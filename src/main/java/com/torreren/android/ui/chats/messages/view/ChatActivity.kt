/*
 * Runs one chat between the signed-in user and one other user on the realtime database under
 * "chats". initialize injects the presenter, reads the other user's id and name from the intent,
 * then attaches listeners for block state, the request record in "friends", the message list and
 * the other user's profile. Every value listener goes through listen so that onDestroy can detach
 * it. Sending writes the message to both users' message paths and refreshes both "friends"
 * entries. Images go through the permission check, the picker, compression on a one-thread
 * executor and a presenter upload, then are sent as an image message. Push notifications are
 * delayed 2 seconds so that two quick messages go out as one.
 */
package com.torreren.android.ui.chats.messages.view

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torreren.android.R
import com.torreren.android.data.model.chat.ChatMessage
import com.torreren.android.campaign.model.UploadStatus as UploadProgress
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.mvp.chat.messages.contract.ChatModule
import com.torreren.android.mvp.chat.messages.contract.ChatView
import com.torreren.android.mvp.chat.messages.contract.MessagesComponent
import com.torreren.android.notify.NotificationPresenter as ChatPresenter
import com.torreren.android.chatreport.ChatReportFragment as ReportFragment
import com.torreren.android.chatreport.ChatReportListener as ReportListener
import com.torreren.android.follow.callbacks.FileListCallback as CompressionListener
import com.torreren.android.ui.charms.charmdetail.view.FullImageFragment as ImageViewerFragment
import com.torreren.android.ui.mainactivity.ui.FlagProvider
import com.torreren.android.ui.photos.activity.PhotosActivity
import com.torreren.android.ui.photos.activity.editphoto.view.EditPhotoActivity
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.TorrerenUtils.AnalyticsHelper
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.ImageCompressTask
import com.torreren.android.utils.RequestCodes
import com.torreren.android.utils.ScreenNames
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage

import kotlinx.android.synthetic.main.activity_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors

import javax.inject.Inject

class ChatActivity : BaseActivity(), ChatView, CompressionListener, MessageActionListener, ReportListener {

    /**
     * Points at the "chats" node; the message and user paths are built below it. It stays null if
     * initialize fails before it is set.
     */
    private var rootRef: DatabaseReference? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: MessageAdapter? = null
    private var friendsRef: DatabaseReference? = null
    private var notificationsRef: DatabaseReference? = null
    private var blockedRef: DatabaseReference? = null
    /**
     * Sanitized id of the signed-in user. It is the first key in every "my side" path, such as
     * messages/me/other and friends/me/other.
     */
    private var myUserId: String? = null
    /**
     * Set by the listener on blocked/me/other and by the popup menu. It blocks sending text and
     * images, and it decides which menu showMenu inflates.
     */
    var isBlocked = false
    /**
     * Mirrors whether blocked/other/me exists, that is, whether the other user blocked this one.
     */
    var isBlockedByOther = false
    /**
     * Becomes true once the user opens app settings from the denial dialog, which stops that
     * dialog from showing again. Each image tap that lacks permission sets it back to false.
     */
    private var permissionDenied = false
    /**
     * The full-image viewer opened by onMessageClicked. onBackPressed closes it before leaving the
     * screen.
     */
    private var charmDetailFragment: ImageViewerFragment? = null
    /**
     * handler, pendingRunnable and hasPendingMessage hold the notification batching state.
     * hasPendingMessage is true from the moment a delayed send is posted until it runs, is merged
     * into a later message, or is flushed in onDestroy.
     */
    private var handler: Handler? = null
    private var pendingRunnable: Runnable? = null
    var hasPendingMessage: Boolean = false

    /**
     * Mirrors friends/me/other/requestType. It stays empty until that listener fires. sendMessage
     * treats empty, "null" and "declined" as "no request yet", and the send buttons refuse to send
     * while it is "sent".
     */
    var requestType: String = ""
    @Inject
    lateinit var presenter: ChatPresenter
    private var otherUserId: String? = null
    private var userName: String? = null
    /**
     * Shared with MessageAdapter by reference. Only onChildAdded appends to it, so the adapter
     * sees each new entry after notifyDataSetChanged.
     */
    private val messages = ArrayList<ChatMessage>()

    /**
     * Raw text of the message whose notification is still waiting. It is prepended when a second
     * message arrives inside the delay, or sent in bold by onDestroy.
     */
    private var pendingText = ""
    private var fileExtension = ""
    /**
     * One thread, so image compression tasks run one after another. It is shut down in onDestroy.
     */
    private val executor = Executors.newFixedThreadPool(1)
    private var progressDialog: ProgressDialog? = null
    /**
     * Each ValueEventListener added through listen, kept with its reference so onDestroy can
     * remove them all.
     */
    private val valueListeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()
    private var messagesRef: DatabaseReference? = null
    /**
     * The child listener is kept apart from valueListeners because it is a ChildEventListener,
     * which needs its own removal call.
     */
    private var messagesListener: ChildEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // The check matters because onResume also registers, and EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        initialize()
        setupClickListeners()
    }

    /**
     * The order is required: injection must come before any presenter call, and the intent extras
     * must be read before the setup calls below, which dereference otherUserId with !!.
     */
    private fun initialize() {
        MessagesComponent.builder()
            .setComponent(AppModule(this))
            .setModule(ChatModule())
            .build()
            .inject(this)
        setPresenter(presenter)
        AnalyticsHelper.logScreenEvent(
            app!!, presenter.getUserId(), ScreenNames.chat, "Screen_Loaded", presenter.getAccessToken()
        )
        presenter.attachView(this)

        // Only NullPointerException is caught. A missing extras bundle stops the block at that
        // point, and the references after it stay null.
        try {
            FirebaseAuth.getInstance()
            // Both ids pass through sanitizeUserId, so the path segments built from them follow
            // the same form.
            myUserId = TorrerenUtils.sanitizeUserId(presenter.getUserId())
            presenter.setActiveUser(otherUserId.toString())

            // Firebase Init
            rootRef = FirebaseDatabase.getInstance().reference.child("chats")
            // If intent.extras is null, the !! throws and the catch below skips every remaining
            // step of this block.
            otherUserId = TorrerenUtils.sanitizeUserId(intent.extras!!.get("visitUserId").toString())
            userName = intent.extras!!.get("userName").toString()
            // An optional draft text that is put into the input field.
            val message = intent.extras!!.get("message")
            if (message != null) {
                etMessage.setText(message.toString())
            }
            FirebaseStorage.getInstance().reference.child("chats").child("messages_image")
            friendsRef = FirebaseDatabase.getInstance().reference.child("chats").child("friends")
            // keepSynced keeps these nodes cached and updated locally even when no listener is
            // active.
            friendsRef!!.keepSynced(true)
            notificationsRef = FirebaseDatabase.getInstance().reference.child("chats").child("notifications")
            notificationsRef!!.keepSynced(true)
            blockedRef = FirebaseDatabase.getInstance().reference.child("chats").child("blocked")
            blockedRef!!.keepSynced(true)
        } catch (e: NullPointerException) {
            // Missing extras or references: continue with whatever was set up
        }

        // The recycler view is set up before listenForMessages, so the adapter already exists when
        // the first onChildAdded callbacks arrive.
        setupRecyclerView()
        loadBlockStatus()
        listenForRequestState()
        listenForMessages()
        loadUserHeader()
        // The activity is itself subscribed to String events, so it also receives this post
        // through its no-op handler.
        presenter.clearPendingMessage(otherUserId!!)
        EventBus.getDefault().post("RefreshNewMessageDot")
    }

    /**
     * addValueEventListener returns the listener it was given. Storing that listener with its
     * reference is what allows it to be removed later.
     */
    private fun listen(ref: DatabaseReference, listener: ValueEventListener) {
        valueListeners.add(Pair(ref, ref.addValueEventListener(listener)))
    }

    /**
     * Watches both directions of blocking. A node that exists at either path counts as blocked,
     * whatever its content. If refs or ids are null, the exception is swallowed and both flags
     * stay false.
     */
    private fun loadBlockStatus() {
        try {
            listen(blockedRef!!.child(myUserId!!).child(otherUserId!!), object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    isBlocked = snapshot.exists()
                }

                override fun onCancelled(error: DatabaseError) {}
            })
            listen(blockedRef!!.child(otherUserId!!).child(myUserId!!), object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    isBlockedByOther = snapshot.exists()
                }

                override fun onCancelled(error: DatabaseError) {}
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Reads this user's copy of the conversation at messages/me/other. onChildAdded runs once for
     * each stored message and then once for each new one. Entries with a null or empty "from" are
     * skipped, but the adapter is still notified.
     */
    private fun listenForMessages() {
        messagesRef = rootRef!!.child("messages").child(myUserId!!).child(otherUserId!!)
        messagesListener = messagesRef!!.addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                if (!dataSnapshot.exists()) return
                val message = dataSnapshot.getValue(ChatMessage::class.java)
                if (message != null && message.from?.isNotEmpty() == true) {
                    messages.add(message)
                }
                adapter?.notifyDataSetChanged()
            }

            override fun onCancelled(databaseError: DatabaseError) {}
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
        })
    }

    /**
     * Switches the bottom area by request state. "receive" shows Accept and Decline,
     * "you_declined" shows Block and Report, and any other value shows the normal input bar. If
     * the record or its requestType is missing, the method returns and leaves the current layout
     * as it is.
     */
    private fun listenForRequestState() {
        try {
            listen(friendsRef!!.child(myUserId!!).child(otherUserId!!), object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (!snapshot.exists() || !snapshot.child("requestType").exists()) return
                    requestType = snapshot.child("requestType").value.toString()
                    // The text is built as HTML so that Html.fromHtml shows the other user's
                    // formatted name in bold between the two strings.
                    val requestText = StringBuilder()
                        .append(getString(R.string.looks_as_though)).append(" <b>")
                        .append(TorrerenUtils.formatName(userName!!))
                        .append("</b> - ").append(getString(R.string.be_careful))
                        .toString()

                    if (requestType == "receive") {
                        llBottom?.visibility = View.GONE
                        tvTitle.text = Html.fromHtml(requestText)
                        tvDecline.visibility = View.VISIBLE
                        tvAccept.visibility = View.VISIBLE
                        tvBlock.visibility = View.GONE
                        tvReport.visibility = View.GONE
                        llBottomRequest?.visibility = View.VISIBLE
                    } else if (requestType == "you_declined") {
                        llBottom?.visibility = View.GONE
                        tvTitle.text = Html.fromHtml(requestText)
                        tvDecline.visibility = View.GONE
                        tvAccept.visibility = View.GONE
                        tvBlock.visibility = View.VISIBLE
                        tvReport.visibility = View.VISIBLE
                        llBottomRequest?.visibility = View.VISIBLE
                    } else {
                        llBottomRequest?.visibility = View.GONE
                        llBottom?.visibility = View.VISIBLE
                    }
                }

                override fun onCancelled(error: DatabaseError) {}
            })
        } catch (e: Exception) {
        }
    }

    /**
     * stackFromEnd keeps the newest messages at the bottom. The observer scrolls to itemCount
     * after each change; itemCount is one past the last index, so the scroll goes to the end of
     * the list.
     */
    private fun setupRecyclerView() {
        adapter = MessageAdapter(myUserId, messages, this).also {
            adapter = it
            layoutManager = CustomLinearLayoutManager(this).apply { stackFromEnd = true }
            rvMessages.layoutManager = layoutManager
            rvMessages.setHasFixedSize(true)
            it.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    adapter?.let { rvMessages?.smoothScrollToPosition(it.itemCount) }
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    layoutManager!!.smoothScrollToPosition(rvMessages, null, adapter!!.itemCount)
                }
            })
            rvMessages.adapter = it
        }
    }

    private fun setupClickListeners() {
        ivBack.setOnClickListener {
            TorrerenUtils.hideKeyboard(this)
            onBackPressed()
        }

        // The checks run in order: own block, then blocked by the other user, then a request
        // already sent. The first one that matches shows a notice and nothing is sent.
        ivSend.setOnClickListener {
            when {
                isBlocked -> showInfo(getString(R.string.unblock_first))
                isBlockedByOther -> showInfo(getString(R.string.blocked_you))
                requestType == "sent" -> showInfo(getString(R.string.already_sent))
                else -> {
                    sendTextMessage()
                    AnalyticsHelper.logEvent(
                        app!!, presenter.getUserId(), ScreenNames.chat, "Chat_Message_Send_Click",
                        otherUserId ?: "", null, presenter.getAccessToken()
                    )
                }
            }
        }

        ivImage.setOnClickListener {
            when {
                isBlocked -> showInfo(getString(R.string.unblock_first))
                isBlockedByOther -> showInfo(getString(R.string.blocked_you))
                requestType == "sent" -> showInfo(getString(R.string.already_sent))
                else -> {
                    // The 123 passed here is the code that onRequestPermissionsResult checks.
                    // Below API 23 no request is made, so a missing permission leads to nothing
                    // except the analytics event.
                    if (!TorrerenUtils.hasPermissions(this, TorrerenUtils.getPermissionList())) {
                        permissionDenied = false
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(TorrerenUtils.getPermissionList(), 123)
                        }
                    } else {
                        startActivityForResult(Intent(this, PhotosActivity::class.java).apply {
                            putExtra("showVideos", false)
                        }, RequestCodes.pickImage)
                    }
                    AnalyticsHelper.logEvent(
                        app!!, presenter.getUserId(), ScreenNames.chat, "Chat_Image_Send_Click",
                        otherUserId ?: "", null, presenter.getAccessToken()
                    )
                }
            }
        }

        tvMenu.setOnClickListener { showMenu(tvMenu) }

        // Writes both sides: this user gets "you_declined", the other gets "declined". Because
        // "declined" is one of the values sendMessage accepts, a later message from the other user
        // turns the record back into a new request.
        tvDecline.setOnClickListener {
            val ref = friendsRef!!
            val myId = myUserId!!
            val otherId = otherUserId!!

            ref.child(myId).child(otherId).child("requestType").setValue("you_declined")
            ref.child(otherId).child(myId).child("requestType").setValue("declined")
            tvDecline.visibility = View.GONE
            tvAccept.visibility = View.GONE
            tvBlock.visibility = View.VISIBLE
            tvReport.visibility = View.VISIBLE
            AnalyticsHelper.logEvent(
                app!!, presenter.getUserId(), ScreenNames.chat, "Chat_Decline_Click",
                otherUserId ?: "", null, presenter.getAccessToken()
            )
        }

        // Neither "you_accepted" nor "accepted" matches "receive", "you_declined" or "sent". The
        // request listener therefore shows the normal bar and sending is allowed on both sides.
        tvAccept.setOnClickListener {
            val ref = friendsRef!!
            val myId = myUserId!!
            val otherId = otherUserId!!

            ref.child(myId).child(otherId).child("requestType").setValue("you_accepted")
            ref.child(otherId).child(myId).child("requestType").setValue("accepted")
            llBottomRequest?.visibility = View.GONE
            llBottom?.visibility = View.VISIBLE
            AnalyticsHelper.logEvent(
                app!!, presenter.getUserId(), ScreenNames.chat, "Chat_Accept_Click",
                otherUserId ?: "", null, presenter.getAccessToken()
            )
        }

        // The tag "report" is what onBackPressed uses to find this fragment.
        tvReport.setOnClickListener {
            val fragment = ReportFragment()
            fragment.arguments = Bundle().apply {
                putString("currentUserId", myUserId!!)
                putString("userId", otherUserId!!)
                putString("userName", userName)
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.frameLayout, fragment, "report")
                .commitAllowingStateLoss()
            AnalyticsHelper.logEvent(
                app!!, presenter.getUserId(), ScreenNames.chat, "Chat_Report_Click",
                otherUserId ?: "", null, presenter.getAccessToken()
            )
        }

        // loadBlockStatus checks only whether the node exists, so the blocked_at timestamp is
        // enough to mark the block. Only this user's "friends" entry is removed.
        tvBlock.setOnClickListener {
            val db = FirebaseDatabase.getInstance().reference
            db.child("chats").child("blocked")
                .child(myUserId!!)
                .child(otherUserId!!)
                .child("blocked_at").setValue(System.currentTimeMillis())

            friendsRef!!.child(myUserId!!).child(otherUserId!!).removeValue()
            onBackPressed()
            AnalyticsHelper.logEvent(
                app!!, presenter.getUserId(), ScreenNames.chat, "Chat_Block_Click",
                otherUserId ?: "", null, presenter.getAccessToken()
            )
        }

        ivUser.setOnClickListener {
            // The profile opens only when the id is non-empty and is not the signed-in user's own
            // id. The analytics event is logged either way.
            if (!otherUserId.isNullOrEmpty() && otherUserId != presenter.getUserId()) {
                Intent(this, UserProfileActivity::class.java).apply {
                    putExtra("userId", otherUserId)
                    startActivity(this)
                }
            }
            AnalyticsHelper.logEvent(
                app!!, presenter.getUserId(), ScreenNames.chat, "Chat_User_Click",
                otherUserId ?: "", null, presenter.getAccessToken()
            )
        }

        // Tapping the header row acts the same as tapping the avatar.
        llUser.setOnClickListener { ivUser.performClick() }
    }

    /**
     * The avatar is loaded on every change. activeNow equal to 0 means "active now", and any other
     * number is passed to getActiveStatus. A missing or non-numeric value becomes a string like
     * "null", toLongOrNull returns null, and the status text is left unchanged.
     */
    private fun loadUserHeader() {
        tvChatUser.text = TorrerenUtils.formatName(userName ?: "")
        listen(rootRef!!.child("users").child(otherUserId!!), object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val activeNow = dataSnapshot.child("activeNow").value.toString()
                val userPic = dataSnapshot.child("userPic").value.toString()
                val url = TorrerenUtils.buildAvatarUrl(userPic, 100, app!!.getVersion())
                TorrerenUtils.loadUserImage(url, ivUser)

                val lastActive = activeNow.toLongOrNull() ?: return
                tvActiveStatus.text = if (lastActive == 0L) {
                    getString(R.string.active_now)
                } else {
                    TorrerenUtils.getActiveStatus(lastActive).toString()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    /**
     * Empty input is ignored. The field is cleared right after the write is queued; it does not
     * wait for the write to finish.
     */
    private fun sendTextMessage() {
        val message = etMessage.text.toString()
        if (!TextUtils.isEmpty(message)) {
            sendMessage(message, "text", message)
            etMessage.setText("")
        }
    }

    /**
     * One push key is created under the sender's path and used for both copies, so each user's
     * copy of a message has the same key. updateChildren writes both paths in a single multi-path
     * update. Missing ids or rootRef end the method before anything is written.
     */
    private fun sendMessage(message: String, messageType: String, lastMessage: String) {
        try {
            val userId = myUserId ?: return
            val otherId = otherUserId ?: return
            val ref = rootRef ?: return

            val senderRef = "messages/$userId/$otherId"
            val receiverRef = "messages/$otherId/$userId"
            val messageKey = ref.child("messages").child(userId).child(otherId).push().key

            val messageMap = hashMapOf<String, Any>(
                "message" to message,
                "seen" to false,
                "type" to messageType,
                "messageTime" to System.currentTimeMillis(),
                "from" to userId
            )

            val updateMap = hashMapOf<String, Any>(
                "$senderRef/$messageKey" to messageMap,
                "$receiverRef/$messageKey" to messageMap
            )

            ref.updateChildren(updateMap, SendCompletionListener)

            // The pattern gives the full weekday name, a two-digit day, the short month name and
            // the year, in the device's default locale.
            val date = SimpleDateFormat("EEEE, dd MMM, yyyy").format(Calendar.getInstance().time)
            val ref2 = friendsRef ?: return
            ref2.child(userId).child(otherId).child("date").setValue(date)
            ref2.child(userId).child(otherId).child("lastMessage").setValue(lastMessage)
            ref2.child(userId).child(otherId).child("lastSender").setValue(userId)
            ref2.child(userId).child(otherId).child("messageTime").setValue(System.currentTimeMillis())
            // sortKey is the negated time, so an ascending sort on it puts the most recent
            // conversation first.
            ref2.child(userId).child(otherId).child("sortKey").setValue(-System.currentTimeMillis())
            ref2.child(otherId).child(userId).child("date").setValue(date)
            ref2.child(otherId).child(userId).child("lastMessage").setValue(lastMessage)
            ref2.child(otherId).child(userId).child("lastSender").setValue(userId)
            ref2.child(otherId).child(userId).child("messageTime").setValue(System.currentTimeMillis())
            ref2.child(otherId).child(userId).child("sortKey").setValue(-System.currentTimeMillis())

            // The first message, or a message after the other user declined, makes this user the
            // requester. requestType is set locally at once, so the send checks block further
            // messages before the listener reports the change.
            if (requestType.isEmpty() || requestType == "null" || requestType == "declined") {
                ref2.child(userId).child(otherId).child("requestType").setValue("sent")
                ref2.child(otherId).child(userId).child("requestType").setValue("receive")
                requestType = "sent"
            }

            EventBus.getDefault().post("NewMessage")
            scheduleNotification(lastMessage)
            app?.let { app ->
                AnalyticsHelper.logEvent(
                    app, presenter.getUserId(), ScreenNames.chat, "Chat_Message_Sent",
                    otherUserId ?: "", null, presenter.getAccessToken()
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Each call stores a notification record under notifications/other. Sending to the presenter
     * is batched. The first message starts a 2000 ms timer. A second message before the timer
     * fires cancels it and sends one combined text at once; for example "hi" then "there" gives
     * "hi<br><b>there</b>". A third message starts a new timer.
     */
    private fun scheduleNotification(message: String) {
        var notificationMessage = "<b>$message</b>"
        val messagePayload = hashMapOf<String, Any>(
            "from" to myUserId!!,
            "type" to "chats",
            "message" to notificationMessage
        )
        notificationsRef!!.child(otherUserId!!).push().setValue(messagePayload)

        // Created on first use on the calling thread's looper. Later calls reuse it so that
        // removeCallbacks can find the posted runnable.
        if (handler == null) handler = Handler()

        if (hasPendingMessage) {
            // A notification is still waiting: send it together with this one right away
            notificationMessage = pendingText + "<br>" + notificationMessage
            pendingRunnable?.let { handler?.removeCallbacks(it) }
            presenter.sendMessageNotification(
                notificationMessage, presenter.getUserName(), otherUserId.toString(), myUserId.toString(), ""
            )
            hasPendingMessage = false
            notificationMessage = ""
        } else {
            pendingText = message
            val runnable = Runnable {
                presenter.sendMessageNotification(
                    notificationMessage,
                    presenter.getUserName(),
                    otherUserId.toString(),
                    myUserId.toString(),
                    ""
                )
                hasPendingMessage = false
            }
            pendingRunnable = runnable
            handler?.postDelayed(runnable, 2000)
            hasPendingMessage = true
        }
    }

    /**
     * The same layout that onCreate passes to setContentView.
     */
    override fun getLayoutResId(): Int = R.layout.activity_chat

    @Subscribe
    fun onMessageEvent(message: String) {}

    /**
     * With blockUser set, this user's "friends" entry is removed, isBlocked is set locally and the
     * screen is left. Otherwise the entry is removed unless the conversation is an incoming
     * request or one this user declined.
     */
    override fun onReportSubmitted(blockUser: Boolean, userId: String) {
        showInfo(getString(R.string.report_success))
        if (blockUser) {
            friendsRef!!.child(myUserId!!).child(otherUserId!!).removeValue()
            isBlocked = true
            onBackPressed()
        } else if (requestType != "receive" && requestType != "you_declined") {
            friendsRef!!.child(myUserId!!).child(otherUserId!!).removeValue()
        }
    }

    /**
     * Only code 123 from the image button is handled. If permission is still missing, the dialog
     * offers app settings, but only while permissionDenied is false. If permission was granted,
     * the picker opens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 123) {
            if (!TorrerenUtils.hasPermissions(this, TorrerenUtils.getPermissionList())) {
                if (!permissionDenied) {
                    AlertDialog.Builder(this)
                        .setTitle(getString(R.string.permission_denied))
                        .setMessage(R.string.permission_unable_message)
                        .setPositiveButton(getString(R.string.grant)) { _, _ ->
                            permissionDenied = true
                            Intent().apply {
                                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                data = Uri.fromParts("package", packageName, null)
                                startActivity(this)
                            }
                        }
                        .setNegativeButton(getString(R.string.decline), DismissDialogListener)
                        .show()
                }
            } else {
                Intent(this, PhotosActivity::class.java).apply {
                    putExtra("showVideos", false)
                    startActivityForResult(this, RequestCodes.pickImage)
                }
            }
        }
    }

    /**
     * Only the picker result is handled. A result without a URI, or a KotlinNullPointerException
     * while handling it, shows the "path not found" notice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            try {
                when (requestCode) {
                    RequestCodes.pickImage -> {
                        if (data != null && data.data != null) {
                            handleImageSelected(data.data!!, requestCode)
                        } else {
                            showInfo(getString(R.string.img_path_not_found))
                        }
                    }
                }
            } catch (e: KotlinNullPointerException) {
                showInfo(getString(R.string.img_path_not_found))
            }
        }
    }

    /**
     * While the report fragment is visible, back goes to the default handling only when the
     * fragment is a FlagProvider with its flag unset; otherwise the press is used up. Next, an
     * open image viewer is closed. Only after that does back leave the chat.
     */
    override fun onBackPressed() {
        val reportFragment = supportFragmentManager.findFragmentByTag("report")
        if (reportFragment?.isVisible == true) {
            if (reportFragment is FlagProvider && !reportFragment.isFlagSet()) {
                super.onBackPressed()
            }
        } else if (charmDetailFragment?.isAdded == true) {
            charmDetailFragment?.closeFragment()
        } else {
            super.onBackPressed()
        }
    }

    private fun handleImageSelected(data: Uri, requestCode: Int) {
        if (requestCode == RequestCodes.pickImage) {
            fileExtension = data.toString()
            try {
                fileExtension = if (fileExtension.split(".").size > 1) {
                    fileExtension.split(".")[1]
                } else ".jpg"
            } catch (e: IndexOutOfBoundsException) {
            } catch (e: NullPointerException) {
            }

            val imageFile = File(data.path)
            val originalSize = imageFile.length().toDouble() / 1048576
            val quality = if (originalSize > 0.2) 80 else 100

            try {
                // Runs on the one-thread executor. The task reports back through onFilesLoaded or
                // onFileError, because this activity is passed in as the listener.
                executor.execute(
                    ImageCompressTask(
                        this, data.path.toString(), this, 960, 1280, quality
                    )
                )
            } catch (e: FileNotFoundException) {
                showInfo(getString(R.string.img_path_not_found))
            }
        } else {
            startActivityForResult(
                Intent(this, EditPhotoActivity::class.java).apply {
                    putExtra("fileUri", data.toString())
                }, 3
            )
        }
    }

    /**
     * Called by the compression task when compression fails.
     */
    override fun onFileError(error: Throwable) {
        hideProgress()
        showErrorResource(R.string.some_error)
    }

    /**
     * Only the first file is uploaded. The dialog cannot be cancelled and stays open until
     * showMessages dismisses it. The user id and current milliseconds in the storage path give
     * each upload its own name.
     */
    override fun onFilesLoaded(files: List<File>) {
        val photo = files[0]
        progressDialog = ProgressDialog(this).apply {
            setTitle("Image upload")
            setMessage("uploading...")
            setCancelable(false)
            show()
        }

        val storagePath = "ucc/user_chat/pic_${presenter.getUserId()}_${Date().time}_low.jpg"
        presenter.uploadImage(photo.name, storagePath, photo)
    }

    /**
     * Upload progress from the presenter. Below 100 it only updates the dialog text. At 100 it
     * dismisses the dialog and sends an image message whose lastMessage is "photo", so the
     * conversation list shows that word. On failure it dismisses the dialog and shows an error.
     */
    override fun showMessages(progress: UploadProgress) {
        if (progress.success) {
            if (progress.progress < 100) {
                progressDialog?.setMessage("${progress.progress}% uploaded")
            } else {
                progressDialog?.apply {
                    setMessage("${progress.progress}% uploaded")
                    dismiss()
                    sendMessage("https://assets.example/${progress.imgUrl}", "image", "photo")
                }
            }
        } else {
            progressDialog?.apply {
                dismiss()
                showErrorResource(R.string.some_error)
            }
        }
    }

    /**
     * The menu is chosen by isBlocked, so only one of block or unblock is offered. Both actions
     * change isBlocked at once instead of waiting for the block listener. MenuPopupHelper is used
     * so that the menu icons are shown.
     */
    fun showMenu(view: View) {
        val popupMenu = PopupMenu(this, view).apply {
            setOnMenuItemClickListener { menuItem: MenuItem ->
                when (menuItem.itemId) {
                    R.id.item_block -> {
                        blockedRef!!.child(myUserId!!)
                            .child(otherUserId!!)
                            .child("blocked_at").setValue(System.currentTimeMillis())
                        isBlocked = true
                        AnalyticsHelper.logEvent(
                            app!!, presenter.getUserId(), ScreenNames.chat, "Chat_Block_Click",
                            otherUserId ?: "", null, presenter.getAccessToken()
                        )
                    }
                    R.id.item_report -> {
                        val fragment = ReportFragment()
                        fragment.arguments = Bundle().apply {
                            putString("currentUserId", myUserId!!)
                            putString("userId", otherUserId!!)
                            putString("userName", userName)
                        }
                        supportFragmentManager.beginTransaction()
                            .add(R.id.frameLayout, fragment, "report")
                            .commitAllowingStateLoss()
                        AnalyticsHelper.logEvent(
                            app!!, presenter.getUserId(), ScreenNames.chat, "Chat_Report_Click",
                            otherUserId ?: "", null, presenter.getAccessToken()
                        )
                    }
                    R.id.item_unblock -> {
                        blockedRef!!.child(myUserId!!)
                            .child(otherUserId!!)
                            .removeValue()
                        isBlocked = false
                        AnalyticsHelper.logEvent(
                            app!!, presenter.getUserId(), ScreenNames.chat, "Chat_UnBlock_Click",
                            otherUserId ?: "", null, presenter.getAccessToken()
                        )
                    }
                }
                // Returning true marks every menu click as handled.
                true
            }
        }

        if (!isBlocked) {
            popupMenu.inflate(R.menu.menu_block_chat_user)
        } else {
            popupMenu.inflate(R.menu.menu_unblock_chat_user)
        }

        MenuPopupHelper(this, popupMenu.menu as MenuBuilder, view).apply {
            setForceShowIcon(true)
            show()
        }
    }

    /**
     * The viewer replaces the content of rl_chat_parent. Keeping it in charmDetailFragment lets
     * onBackPressed close it before leaving the chat.
     */
    override fun onMessageClicked(imageUrl: String?) {
        supportFragmentManager.beginTransaction().apply {
            charmDetailFragment = ImageViewerFragment()
            charmDetailFragment?.arguments = Bundle().apply {
                putString("image_url", imageUrl)
            }
            replace(R.id.rl_chat_parent, charmDetailFragment!!)
            commitAllowingStateLoss()
        }
        AnalyticsHelper.logEvent(
            app!!, presenter.getUserId(), ScreenNames.chat, "Chat_Image_Click",
            otherUserId ?: "", null, presenter.getAccessToken()
        )
    }

    /**
     * While the chat is on screen, the presenter gets this user as active and notifications
     * enabled. onPause and onDestroy clear both.
     */
    override fun onResume() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        presenter.attachView(this)
        presenter.setActiveUser(otherUserId.toString())
        presenter.setNotificationsEnabled(true)
        super.onResume()
    }

    override fun onPause() {
        presenter.setActiveUser("")
        presenter.setNotificationsEnabled(false)
        super.onPause()
    }

    /**
     * A notification that is still waiting is sent at once as "<b>pendingText</b>", so removing
     * the callback does not drop it. Next, every value listener and the message listener are
     * detached. shutdown does not stop a compression task that is already running.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        presenter.detachView()
        if (pendingRunnable != null) {
            handler?.removeCallbacks(pendingRunnable!!)
            if (hasPendingMessage) {
                val notificationMessage = "<b>$pendingText</b>"
                presenter.sendMessageNotification(
                    notificationMessage, presenter.getUserName(), otherUserId.toString(), myUserId.toString(), ""
                )
                hasPendingMessage = false
            }
        }
        presenter.setActiveUser("")
        presenter.setNotificationsEnabled(false)
        for ((ref, listener) in valueListeners) ref.removeEventListener(listener)
        messagesListener?.let { messagesRef?.removeEventListener(it) }
        executor.shutdown()
        super.onDestroy()
    }
}
