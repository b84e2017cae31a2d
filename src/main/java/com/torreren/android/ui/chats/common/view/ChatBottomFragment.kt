/*
 * Shows a bottom sheet listing chat users from the Firebase "chats/users" node, filtered by search
 * text, and sends one shared message to each user the viewer picks. setupViews binds the views and
 * reads the message argument. setupDatabase then injects and attaches the presenter, builds the
 * database references and runs the first unfiltered query, and setupListeners wires search, clear
 * and done. Each search goes through queryUsers, which swaps in a new FirebaseRecyclerAdapter and
 * stops the old one. Row send buttons toggle user keys in selectedUserIds, which the done button
 * reads to write messages, friend summaries and notifications before dismissing.
 */
package com.torreren.android.ui.chats.common.view

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.di.module.AppModule
import com.torreren.android.data.model.chat.ChatUser
import com.torreren.android.mvp.chat.bottom.di.ChatBottomModule
import com.torreren.android.mvp.chat.bottom.di.DaggerChatBottomComponent
import com.torreren.android.mvp.chat.bottom.presenter.ChatBottomPresenter
import com.torreren.android.ui.base.BaseBottomSheetFragment
import com.torreren.android.ui.base.MvpView
import com.torreren.android.ui.chats.messages.view.ChatActivity
import com.torreren.android.ui.chats.search.view.SearchUserAdapter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.UserSession
import com.facebook.drawee.view.SimpleDraweeView
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject

/**
 * Works as the MvpView for ChatBottomPresenter, whose userId and savedToken drive row hiding,
 * message paths and analytics.
 */
class ChatBottomFragment: BaseBottomSheetFragment(), MvpView {
    @Inject
    lateinit var chatBottomPresenter: ChatBottomPresenter
    private var searchEditText: TextView? = null
    private var searchClearButton: ImageView? = null
    private var usersRecyclerView: RecyclerView? = null
    private var doneTextView : TextView? = null
    /**
     * Text sent to every selected user and passed to ChatActivity as "message"; when the argument
     * is missing it stays empty, and sendChatMessage then writes nothing.
     */
    var sharedMessage: String = ""
    private var databaseRoot: DatabaseReference? = null
    private var friendsReference: DatabaseReference? = null
    private var notificationsReference: DatabaseReference? = null
    private var usersReference: DatabaseReference? = null
    /**
     * Firebase keys of users whose send button currently shows undo; it stays null until
     * setupDatabase creates it, and row binding and the done button dereference it with !!.
     */
    var selectedUserIds: ArrayList<String>? = null




    override fun getLayoutId() = R.layout.chat_send_bottumsheet

    override fun setupViews() {
        rootView!!.apply {
            doneTextView = findViewById<View>(R.id.tv_menu_done) as TextView
            searchEditText = findViewById<View>(R.id.etSearch) as EditText
            searchClearButton = findViewById<View>(R.id.ivSearchCross) as ImageView
            usersRecyclerView = findViewById<View>(R.id.rvUsers) as RecyclerView
            sharedMessage = arguments?.getString(PARAM_MESSAGE) ?: ""
            // Runs before setupListeners, so injection, references and the first query are in
            // place before any listener can fire.
            setupDatabase()

            setupListeners()

        }
    }

    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds the dialog with getTheme's style so the sheet uses BottomSheetDialogTheme.
        return BottomSheetDialog(context!!, theme)
    }

    override fun onDestroy() {
        (usersRecyclerView?.adapter as? FirebaseRecyclerAdapter<*, *>)?.stopListening()
        chatBottomPresenter.detachView()

        super.onDestroy()
    }

    override fun onResume() {
        // Attaches again on every resume; setupDatabase also attaches once during view setup.
        chatBottomPresenter.attachView(this)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Waits for the first layout, since the design_bottom_sheet frame is looked up inside the
        // dialog at that point; the listener removes itself so this runs once.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val dialog = dialog as BottomSheetDialog
                val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)

                val behavior = BottomSheetBehavior.from(bottomSheet!!)
                if (behavior != null)
                    // Opening fully expanded and skipping the collapsed state means a downward
                    // drag dismisses the sheet instead of stopping at peek height.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                if (behavior != null)
                    behavior.skipCollapsed = true
            }


        })
    }

    private fun setupDatabase(){
        DaggerChatBottomComponent.builder()
            .appModule(AppModule(context!!))
            .chatBottomModule(ChatBottomModule())
            .build()
            .inject(this)
        setPresenter(chatBottomPresenter)
        chatBottomPresenter.attachView(this)
        AnalyticsTracker.trackScreenEvent(
            app!!,
            chatBottomPresenter.userId,
            UserSession.id,
            "Screen_Loaded",
            chatBottomPresenter.savedToken
        )
        try {
            // Every reference sits under "chats", so message paths built later resolve to
            // chats/messages/...; keepSynced keeps local copies of friends, notifications and
            // users current.
            databaseRoot = FirebaseDatabase.getInstance().reference.child("chats")
            friendsReference = FirebaseDatabase.getInstance().reference.child("chats").child("friends")
            friendsReference!!.keepSynced(true)
            notificationsReference = FirebaseDatabase.getInstance().reference.child("chats").child("notifications")
            notificationsReference!!.keepSynced(true)
            usersReference = FirebaseDatabase.getInstance().reference.child("chats").child("users")
            usersReference!!.keepSynced(true)

            usersRecyclerView?.setHasFixedSize(true)
            usersRecyclerView?.layoutManager = CustomLinearLayoutManager(this.context!!)


            selectedUserIds = arrayListOf()


            // An empty query makes queryUsers bind the whole users node.
            queryUsers("", sharedMessage)

        }catch (ex: NullPointerException){

        }
    }

    /**
     * The button text doubles as the selection state: undoTrigger true shows "undo", meaning the
     * user is selected, and false shows "send"; the click handler compares against these strings.
     */
    private fun styleSendButton(sendBtn: TextView, undoTrigger: Boolean) {
        if (undoTrigger) {

            sendBtn.background = resources.getDrawable(R.drawable.rect_rounded_undo_small)
            sendBtn.setTextColor(resources.getColor(R.color.feed_gray_medium))

            sendBtn.text = resources.getString(R.string.undo)
            sendBtn.gravity = Gravity.CENTER
        } else {

            sendBtn.background = resources.getDrawable(R.drawable.rect_rounded_send_small)
            sendBtn.setTextColor(resources.getColor(R.color.white))


            sendBtn.text = resources.getString(R.string.send)
            sendBtn.gravity = Gravity.CENTER
        }
    }

    private fun loadImage(urlString: String?, draweeView: SimpleDraweeView?) {
        // A null or empty URL leaves the view's current image as it is.
        if (!urlString.isNullOrEmpty()) {
            val imageUri = Uri.parse(urlString)
            val request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setProgressiveRenderingEnabled(true)
                .build()
            val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build()

            draweeView?.hierarchy?.setFadeDuration(0)
            draweeView?.controller = controller

        }
    }

    private fun queryUsers(searchQuery: String, message: String) {
        var firebaseSearchQuery = usersReference!!.orderByChild("searchName").startAt(searchQuery.toLowerCase()).endAt(searchQuery + "\uf8ff")
        if (searchQuery.isEmpty()) {
            // With no search text the plain users node is used, with no ordering or range.
            firebaseSearchQuery = usersReference!!
        }
        val options = FirebaseRecyclerOptions.Builder<ChatUser>()
            .setQuery(firebaseSearchQuery, ChatUser::class.java)
            .build()

        // Binds each ChatUser child of the query to a SearchUserAdapter.UserViewHolder inflated
        // from chat_user_item.
        val firebaseRecyclerAdapter = object : FirebaseRecyclerAdapter<ChatUser, SearchUserAdapter.UserViewHolder>(options) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchUserAdapter.UserViewHolder {
                return SearchUserAdapter.UserViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.chat_user_item, parent, false)
                )
            }


            override fun onBindViewHolder(viewHolder: SearchUserAdapter.UserViewHolder, position: Int, model: ChatUser) {
                val ref = getRef(position)
                // The signed-in user's own row is collapsed to 0x0 and hidden, and the else branch
                // restores full size, because recycled holders keep whatever params they had
                // before.
                if (ref.key.toString() == chatBottomPresenter.userId) {
                    viewHolder.itemView.visibility = View.GONE
                    viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                } else {
                    viewHolder.itemView.visibility = View.VISIBLE
                    viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }


                //Setting name text view
                viewHolder.nameView.text = TorrerenUtils.capitalizeTitle(model.userName ?: "")

                //Setting online text view
                val active = model.activeNow
                // A null activeNow falls back to userStatus, 0 means "active now", and any other
                // value is handed to getActiveStatus as a timestamp.
                if (active != null) {
                    if (active == 0L) {
                        viewHolder.statusView.text = getString(R.string.active_now)
                    } else {
                        val timeStamp = active
                        val adminApprovalDateString = TorrerenUtils.getActiveStatus(timeStamp).toString()
                        viewHolder.statusView.text = adminApprovalDateString
                    }
                } else {
                    viewHolder.statusView.text = model.userStatus
                }

                //Setting profile pic
                loadImage(model.userPic, viewHolder.avatarView)

                // The verified icon is hidden on every row.
                viewHolder.verifiedIcon.visibility = View.GONE

                // Sets the button from selectedUserIds on each bind, so a recycled holder shows
                // the right state for its user.
                if (selectedUserIds!!.contains(getRef(position).key.toString())) {
                    styleSendButton(viewHolder.sendView, true)
                } else {
                    styleSendButton(viewHolder.sendView, false)
                }

                viewHolder.sendView.visibility = View.VISIBLE
                viewHolder.sendView.setOnClickListener {
                    val clickedPosition = viewHolder.adapterPosition
                    // Reads the position at click time rather than the bound one, and ignores
                    // clicks once the item has left the adapter.
                    if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // A "send" label means the user is not yet selected: the click selects them
                    // and shows the done button. Otherwise it deselects and hides done once
                    // nothing is left.
                    if (viewHolder.sendView.text.toString() == getString(R.string.send)) {
                        styleSendButton(viewHolder.sendView, true)
                        selectedUserIds?.add(getRef(clickedPosition).key.toString())
                        doneTextView?.visibility = View.VISIBLE
                        doneTextView?.requestLayout()
                    } else {
                        styleSendButton(viewHolder.sendView, false)
                        selectedUserIds?.remove(getRef(clickedPosition).key.toString())
                        if (selectedUserIds == null || selectedUserIds!!.isEmpty()) {
                            doneTextView?.visibility = View.GONE
                            doneTextView?.requestLayout()
                        }
                    }
                }


                // A row tap opens ChatActivity with the user's key, name and the shared message;
                // tapping one's own key only shows a toast.
                viewHolder.itemView.setOnClickListener {
                    val visitUserId = ref.key
                    if (visitUserId == chatBottomPresenter.userId) {
                        showToast(getString(R.string.own_profile))
                    } else {
                        val intent = Intent(activity, ChatActivity::class.java)
                        intent.putExtra("visitUserId", visitUserId)
                        intent.putExtra("userName", model.userName)
                        intent.putExtra("message", message)
                        startActivity(intent)
                    }
                }

            }

        }

        (usersRecyclerView?.adapter as? FirebaseRecyclerAdapter<*, *>)?.stopListening()
        // The previous adapter is stopped just above so only one query listens; the new one starts
        // listening after it is attached.
        usersRecyclerView?.adapter = firebaseRecyclerAdapter

        firebaseRecyclerAdapter.startListening()
    }

    /**
     * Completion callback for the message write; it only logs a failure and never retries.
     */
    private object MessageSendCallback : DatabaseReference.CompletionListener {
        override fun onComplete(databaseError: DatabaseError?, databaseReference: DatabaseReference) {
            if (databaseError != null) {
                Log.e("Sending message", databaseError.message)
            }
        }

    }

    /**
     * Does nothing for an empty message, and any exception is caught and dropped. Otherwise it
     * takes one push key from the sender's branch and writes the same body under both users in a
     * single updateChildren call, so both copies share one id. For sender a, receiver b and key k,
     * that is chats/messages/a/b/k and chats/messages/b/a/k.
     */
    private fun sendChatMessage(message: String, currentUserId: String?, visitUserId: String?) {
        try {
            if (TextUtils.isEmpty(message)) {
                return
            } else {
                val currentUserRef = "messages/$currentUserId/$visitUserId"
                val visitUserRef = "messages/$visitUserId/$currentUserId"
                val messagePushReference = databaseRoot!!.child("messages").child(currentUserId!!).child(visitUserId!!).push()
                val pushId = messagePushReference.key
                val messageBody = hashMapOf<String, Any>()
                messageBody["message"] = message
                messageBody["seen"] = false
                messageBody["type"] = "text"
                messageBody["messageTime"] = System.currentTimeMillis()
                messageBody["from"] = currentUserId
                val messageBodyDetails = hashMapOf<String, Any?>()
                messageBodyDetails["$currentUserRef/$pushId"] = messageBody
                messageBodyDetails["$visitUserRef/$pushId"] = messageBody

                //Adding messages to nodes
                databaseRoot!!.updateChildren(messageBodyDetails, MessageSendCallback)

                //Adding date to friends node
                val cal = Calendar.getInstance()
                // Day name, day, short month and year, formatted in the device's default locale.
                val dateFormat = SimpleDateFormat("EEEE, dd MMM, yyyy")
                val date = dateFormat.format(cal.time)

                //For currentUser
                friendsReference!!.child(currentUserId).child(visitUserId).child("date").setValue(date)
                friendsReference!!.child(currentUserId).child(visitUserId).child("lastMessage").setValue(message)
                friendsReference!!.child(currentUserId).child(visitUserId).child("lastSender").setValue(currentUserId)
                friendsReference!!.child(currentUserId).child(visitUserId).child("messageTime").setValue(System.currentTimeMillis())

                //For visitUser
                friendsReference!!.child(visitUserId).child(currentUserId).child("date").setValue(date)
                friendsReference!!.child(visitUserId).child(currentUserId).child("lastMessage").setValue(message)
                friendsReference!!.child(visitUserId).child(currentUserId).child("lastSender").setValue(currentUserId)
                friendsReference!!.child(visitUserId).child(currentUserId).child("messageTime").setValue(System.currentTimeMillis())

            }
            // Reached only for a non-empty message, since the empty case returns above; a failure
            // inside notifyReceiver is swallowed by the catch below.
            notifyReceiver(message, currentUserId, visitUserId)
        } catch (e: Exception) {

        }

    }

    /**
     * Pushes a new notification under notifications/<visitUserId> with the sender id, the type
     * "chats" and the text; both ids are dereferenced with !!.
     */
    private fun notifyReceiver(message1: String, currentUserId: String?, visitUserId: String?) {
        val notificationData = HashMap<String,String?>()
        notificationData["from"] = currentUserId!!
        notificationData["type"] = "chats"
        notificationData["message"] = message1
        notificationsReference!!.child(visitUserId!!).push().setValue(notificationData)
    }

    private fun setupListeners() {

        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                // The clear button is shown only while there is text.
                if (searchEditText?.text.toString().length == 0) {
                    searchClearButton?.visibility = View.GONE
                } else {
                    searchClearButton?.visibility = View.VISIBLE
                }
                // Every keystroke builds a new query and adapter from the lowercased text.
                queryUsers(
                    searchEditText?.text.toString().toLowerCase(),
                    sharedMessage
                )

                // Logs each change of the raw search text as a Chat_User_Search event.
                AnalyticsTracker.trackOtherUser(app!!, chatBottomPresenter.userId, ChatActivity::class.java.simpleName, "Chat_User_Search",
                    searchEditText?.text.toString(), null, chatBottomPresenter.savedToken)
            }
        })

        searchClearButton?.setOnClickListener {
            // Emptying the text fires onTextChanged, which hides the clear button and requeries
            // all users.
            searchEditText?.text = ""
        }

        doneTextView?.setOnClickListener{
            // Sends and tracks once per selected key in list order, then closes the sheet; with no
            // selection it just dismisses.
            for (visitUserId in selectedUserIds!!) {
                sendChatMessage(sharedMessage, chatBottomPresenter.userId, visitUserId)

                AnalyticsTracker.trackOtherUser(app!!, chatBottomPresenter.userId, ChatActivity::class.java.simpleName, "Chat_Message_Sent",
                        visitUserId, null, chatBottomPresenter.savedToken)
            }
            dismiss()
        }

    }

    companion object {
        /**
         * Argument key under which the caller passes the message to share.
         */
        const val PARAM_MESSAGE = "urlMessage"
    }
}
