/*
 * Renders Comment rows and forwards taps on them to a CommentListener. bindComment fills in the
 * name, the relative time from timeAgo, the avatar, an optional product image, the comment text
 * run through formatTitle and a like label, then wires the click handlers. A like tap changes the
 * Comment object itself and updates the row in place before reporting to the listener, so a later
 * rebind shows the toggled state. A null comments list counts as empty.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.network.comments.Comment
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

class CommentAdapter(
    private var comments: ArrayList<Comment>?,
    context: Context,
    private val listener: CommentListener,
    private var currentUserId: String,
    r: Int,
    speed: String,
    private val dpr: String
) : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    /**
     * The !! calls make a layout that lacks any of these ids fail when the holder is created, not
     * when a row is bound.
     */
    inner class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val profileImage: SimpleDraweeView = view.findViewById(R.id.iv_profile)
        val nameView: TextView = view.findViewById<TextView>(R.id.tv_name)!!
        val timeView: TextView = view.findViewById<TextView>(R.id.tv_time)!!
        val commentView: TextView = view.findViewById<TextView>(R.id.tv_comment)!!
        val productImage: SimpleDraweeView = view.findViewById<SimpleDraweeView>(R.id.iv_product)!!
        val likeIcon: ImageView = view.findViewById<ImageView>(R.id.iv_like)!!
        val likesView: TextView = view.findViewById<TextView>(R.id.tv_likes)!!
    }

    /**
     * A null or empty list gives 0, so nothing is bound.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (!comments.isNullOrEmpty()) {
            count = comments!!.size
        }
        return count
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // RecyclerView binds only positions below getItemCount, which is 0 for a null list, so
        // this !! is reached only when a list is present.
        bindComment(holder, comments!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_comment_layout, parent, false)
        return CommentViewHolder(view)
    }

    private fun bindComment(holder: CommentViewHolder, comment: Comment) {
        // Any exception during binding is swallowed, and the row keeps whatever was set before the
        // failing step.
        try {
            holder.nameView.text = TorrerenUtils.titleCaseEachWord(comment.name.toString())
            holder.timeView.text = timeAgo(comment.updatedAt)

            val avatarUrl = TorrerenUtils.buildAvatarUrl(comment.profilePic, 100, dpr)
            TorrerenUtils.loadUserImage(avatarUrl, holder.profileImage)

            // The product image and its click handler are set only when cardData exists and its
            // imageUrl is non-empty; otherwise both are cleared.
            if (comment.cardData != null && !comment.cardData!!.imageUrl.isNullOrEmpty()) {
                TorrerenUtils.loadPostImage(comment.cardData!!.imageUrl.toString(), holder.productImage)
                holder.productImage.setOnClickListener {
                    listener.openProduct(comment.cardData!!.imageId)
                }
            } else {
                // Holders are recycled, so clearing here keeps a comment without a product from
                // showing the previous comment's image or opening its product.
                holder.productImage.setImageURI(null as String?)
                holder.productImage.setOnClickListener(null)
            }

            // Html.fromHtml turns the stored markup into plain text before formatTitle trims it
            // and capitalises only its first character.
            holder.commentView.text = formatTitle(
                Html.fromHtml(comment.comment.toString()).toString()
            )

            // A count of 1 or 0 reads "Like", so 0 gives "0 Like" and 5 gives "5 Likes". A null
            // count reads as 0.
            val likeCount = comment.commentLikeCount ?: 0
            val likeLabel = likeCount.toString() +
                    (if (likeCount > 1)
                        " Likes" else " Like")
            holder.likesView.text = likeLabel

            if (comment.isLiked) {
                holder.likeIcon.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_red_24dp))
            } else {
                holder.likeIcon.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_gray_24dp))
            }

            // Logged-out users are sent to login, and the tap does nothing on a comment whose
            // userId equals currentUserId. Otherwise the tap toggles isLiked and the count on the
            // Comment, updates the icon and label, and reports "like" or "unlike" with postId. For
            // example, a liked comment with count 1 becomes unliked with count 0 and the label "0
            // Like".
            holder.likeIcon.setOnClickListener {
                if (!listener.isLoggedIn()) {
                    listener.requireLogin()
                    return@setOnClickListener
                }
                if (comment.userId != currentUserId) {
                    if (!comment.isLiked) {
                        holder.likeIcon.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_red_24dp))
                        comment.isLiked = true
                        // A null count is treated as 0, so the first like shows "1 Like"; the !!
                        // below is reached only after this assignment.
                        comment.commentLikeCount = (comment.commentLikeCount ?: 0) + 1
                        holder.likesView.text =
                            comment.commentLikeCount.toString() + if (comment.commentLikeCount!! > 1) " Likes" else " Like"
                        listener.trackLikeAction("like", comment.postId)
                    } else {
                        holder.likeIcon.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_gray_24dp))
                        comment.isLiked = false
                        comment.commentLikeCount = (comment.commentLikeCount ?: 0) - 1
                        holder.likesView.text =
                            comment.commentLikeCount.toString() + if (comment.commentLikeCount!! > 1) " Likes" else " Like"
                        listener.trackLikeAction("unlike", comment.postId)
                    }
                }
            }

            // Opening a profile needs no login.
            holder.profileImage.setOnClickListener {
                listener.openUserProfile(comment.userId)
            }
        } catch (e: Exception) {
            // ignore
        }
    }

}
