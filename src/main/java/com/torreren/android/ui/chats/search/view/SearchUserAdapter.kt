/*
 * Shows chat users from a Firebase query as rows in a RecyclerView and reports taps through a
 * UserSearchListener. FirebaseRecyclerAdapter supplies each ChatUser and its database reference.
 * onCreateViewHolder inflates a row, UserViewHolder caches its views, and onBindViewHolder fills
 * them. The row whose key equals currentUserId is collapsed to zero size, and every other row
 * shows a name, an activity status and an avatar.
 */
package com.torreren.android.ui.chats.search.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.data.model.chat.ChatUser
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.database.DatabaseReference

/**
 * The dpr string is passed to the avatar URL builder for every row.
 */
class SearchUserAdapter(
    options: FirebaseRecyclerOptions<ChatUser>,
    userDatabase: DatabaseReference,
    private val currentUserId: String,
    val eventListener: UserSearchListener,
    widthBucket: Int,
    speed: String,
    private val dpr: String
) : FirebaseRecyclerAdapter<ChatUser, SearchUserAdapter.UserViewHolder>(options) {
    override fun onBindViewHolder(holder: UserViewHolder, position: Int, model: ChatUser) {
        // Reference to this row's database node; its key is compared with currentUserId and is
        // later handed to the click listener.
        val userKey = getRef(position)
        // The signed-in user is hidden from the result list
        if (userKey.key.toString().equals(currentUserId)) {
            // GONE together with 0 by 0 layout params keeps the hidden row from taking any space
            // in the list.
            holder.itemView.visibility = View.GONE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
        } else {
            // Holders are recycled, so a row reused after hiding the current user must get its
            // visibility and full size restored here.
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        holder.nameView.text = TorrerenUtils.capitalizeTitle(model.userName ?: "")

        // activeNow picks the status line: 0 shows the active-now string, any other value goes
        // through getActiveStatus, and null falls back to userStatus.
        if (model.activeNow != null) {
            if (model.activeNow == 0L) {
                holder.statusView.text = holder.itemView.context.getString(R.string.active_now)
            } else if (model.activeNow != null) {
                val curTime = TorrerenUtils.getActiveStatus(model.activeNow!!)
                holder.statusView.text = curTime.toString()

            }
        } else {
            holder.statusView.text = model.userStatus
        }

        val userProfilePicture = model.userPic
        // The avatar URL is built for size 100 with this adapter's dpr.
        val avatarURL = TorrerenUtils.buildAvatarUrl(userProfilePicture, 100, dpr)
        TorrerenUtils.loadUserImage(avatarURL, holder.avatarView)
        holder.verifiedIcon.visibility = View.GONE
        holder.itemView.setOnClickListener {
            // The database key of the row bound here is passed to the listener as the user id.
            eventListener.onUserSelected(userKey.key, model.userName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): UserViewHolder {
        return UserViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.chat_user_item, parent, false)
        )
    }

    class UserViewHolder constructor(item: View) :
        RecyclerView.ViewHolder(item) {
        val nameView: TextView = item.findViewById(R.id.tvName)
        val statusView: TextView = item.findViewById(R.id.tvStatus)
        val avatarView: SimpleDraweeView = item.findViewById(R.id.ivUser)
        val verifiedIcon: ImageView = item.findViewById(R.id.ivVerified)
        val sendView: TextView = item.findViewById(R.id.tvSend)
    }
}
