/*
 * Binds each conversation of a Firebase-backed list to a row and routes the row's taps to
 * InboxActionListener. FirebaseRecyclerAdapter supplies each ChatThread and its database key. That
 * key is the other user's id: onBindViewHolder uses it to look up the profile once under usersRef
 * and passes it to every listener call. The message text, time and request buttons come straight
 * from the thread, while the name and picture arrive asynchronously.
 */
package com.torreren.android.ui.chats.inbox.view

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.data.model.chat.ChatThread
import com.torreren.android.data.model.chat.ChatUser
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

/**
 * The conversations of chats/friends/<me>: each row's key is the other user, whose name and
 * picture are read from chats/users. A received request (requestType "receive") shows Accept and
 * Decline; the menu reports or blocks the user; a tap opens the chat.
 */
class InboxAdapter(
    options: FirebaseRecyclerOptions<ChatThread>,
    private val usersRef: DatabaseReference,
    private val currentUserId: String,
    private val eventListener: InboxActionListener,
    widthBucket: Int,
    speed: String,
    private val dpr: String
) : FirebaseRecyclerAdapter<ChatThread, InboxAdapter.InboxViewHolder>(options) {

    override fun onBindViewHolder(holder: InboxViewHolder, position: Int, model: ChatThread) {
        // The row's key, not a field of the thread, identifies the other user.
        val userId = getRef(position).key.toString()
        // These are captured by the click listeners below and filled in by the lookup, so a tap
        // before the lookup returns passes empty strings.
        var userName = ""
        var userPic = ""

        // The last message, prefixed "You: " when the current user sent it.
        val last = model.lastMessage ?: ""
        holder.messageView.text = if (model.lastSender == currentUserId && last.isNotEmpty()) "You: $last" else last
        // A numeric time becomes a relative span at minute resolution, such as "5 minutes ago".
        // Without one, the stored date string is shown as it is.
        holder.timeView.text = model.messageTime?.let {
            DateUtils.getRelativeTimeSpanString(it, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
        } ?: (model.date ?: "")
        holder.requestLayout.visibility = if (model.requestType == "receive") View.VISIBLE else View.GONE

        // Recorded before the lookup starts, so its callback can tell whether this holder has
        // since been rebound to another user.
        holder.boundUserId = userId
        usersRef.child(userId).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A recycled holder now showing someone else keeps its newer data, and a missing
                // user record leaves the row unchanged.
                if (holder.boundUserId != userId) return
                val user = snapshot.getValue(ChatUser::class.java) ?: return
                userName = user.userName ?: ""
                userPic = user.userPic ?: ""
                holder.nameView.text = TorrerenUtils.capitalizeTitle(userName)
                TorrerenUtils.loadUserImage(TorrerenUtils.buildAvatarUrl(userPic, 100, dpr), holder.avatarView)
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })

        holder.itemView.setOnClickListener {
            // A received request opens the accept sheet instead of the chat.
            if (model.requestType == "receive") eventListener.acceptRequest(userId, userName, userPic)
            else eventListener.openChat(userId, userName)
        }
        holder.acceptView.setOnClickListener { eventListener.acceptRequest(userId, userName, userPic) }
        holder.declineView.setOnClickListener { eventListener.declineRequest(userId) }
        holder.moreView.setOnClickListener {
            val popup = PopupMenu(holder.itemView.context, holder.moreView)
            // Menu item id 1 reports the user; any other choice, which here can only be 2, blocks.
            popup.menu.add(0, 1, 0, R.string.report)
            popup.menu.add(0, 2, 1, R.string.block)
            popup.setOnMenuItemClickListener { item ->
                if (item.itemId == 1) eventListener.reportUser(userId, userName, userPic)
                else eventListener.blockUser(userId)
                true
            }
            popup.show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InboxViewHolder {
        return InboxViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.inbox_item, parent, false)
        )
    }

    class InboxViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val avatarView: SimpleDraweeView = item.findViewById(R.id.ivUser)
        val nameView: TextView = item.findViewById(R.id.tvName)
        val messageView: TextView = item.findViewById(R.id.tvLastMessage)
        val timeView: TextView = item.findViewById(R.id.tvTime)
        val moreView: ImageView = item.findViewById(R.id.ivMore)
        val requestLayout: LinearLayout = item.findViewById(R.id.llRequest)
        val acceptView: TextView = item.findViewById(R.id.tvAccept)
        val declineView: TextView = item.findViewById(R.id.tvDecline)
        /**
         * The id of the user this holder was last bound to, compared inside the asynchronous
         * callback.
         */
        var boundUserId: String? = null
    }
}
