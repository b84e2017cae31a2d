/*
 * Fills a RecyclerView with user rows and an optional loading or retry row at the end, all drawn
 * from one mutable list of UserProfile that the adapter edits in place. getItemViewType marks rows
 * whose userId is "-1" as progress rows. onCreateViewHolder builds a progress holder or a user
 * holder to match, and onBindViewHolder passes each row to bindItem. A follow tap goes to the
 * FollowClickListener first; the adapter then either flips isFollowing and redraws the row, or
 * removes the row from a "following" list. addLoadingItem and removeLoadingItem check the last row
 * before adding or removing the loading row there.
 */
package com.torreren.android.follow.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.feed.constants.Constants
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.follow.callbacks.FollowClickListener
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

class FollowAdapter(
    private val items: ArrayList<UserProfile>,
    val type: String,
    private val clickListener: FollowClickListener,
    val showUnfollowOption: Boolean,
    private val currentUserId: String?,
    speed: String,
    private val dpr: String,
    private val useRecommendLayout:Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    init {
        // Ids come from getItemId, which returns the row position, so an id belongs to a slot in
        // the list rather than to a user.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    /**
     * The user branch also installs the follow and row click handlers, and these capture the item
     * and position from this bind.
     */
    private fun bindItem(
        holder: RecyclerView.ViewHolder,
        item: UserProfile, position: Int
    ) {

        // a userId of "-1" marks the loading row; a firstName of "-1" turns it into a retry row
        if (item.userId == "-1") {
            // This cast matches getItemViewType, which gives "-1" rows the progress view type and
            // so a ProgressViewHolder.
            val progressVH = holder as HomeFeedAdapter.ProgressViewHolder
            if (item.firstName == "-1") {
                progressVH.retryLayout.visibility = View.VISIBLE
                progressVH.progressView.visibility = View.GONE
                progressVH.retryLayout.setOnClickListener {
                    clickListener.retryLoad()
                }

            } else {
                progressVH.retryLayout!!.visibility = View.GONE
                progressVH.progressView!!.visibility = View.VISIBLE
            }
        } else {


            val holder = holder as UserViewHolder

            // The display name uses firstName when present and falls back to name; it also feeds
            // the avatar letter and the fixed-image name check below.
            var userName = ""
            if (!item.firstName.isNullOrEmpty())
                userName = TorrerenUtils.formatName(item.firstName.toString());
            else
                userName = TorrerenUtils.formatName(item.name.toString());

            holder.nameText.text = TorrerenUtils.formatName(userName)

            // The row for the signed-in user gets no follow button.
            if (currentUserId == item.userId) {
                holder.followButton.visibility = View.GONE
            } else {
                holder.followButton.visibility = View.VISIBLE
                bindFollowButton(item.isFollowing, holder)
            }


            // Board counts show only for the two search types and only when a summary exists;
            // every other case sets the view to GONE, so a recycled row never keeps an old count.
            if (type == "search" || type == "search_profile") {
                if (item.summary != null) {
                    val summary = item.summary

                    var bString = "";

                    // Counts of 0 and 1 take the singular: 0 gives "0 Board", 1 gives "1 Board"
                    // and 3 gives "3 Boards".
                    if (summary!!.boardCount == 0 || summary.boardCount == 1)
                        bString = " Board";
                    else
                        bString = " Boards";

                    holder.boardCountText.text = summary.boardCount.toString() + bString
                    holder.boardCountText.visibility = View.VISIBLE
                } else {
                    holder.boardCountText.visibility = View.GONE
                }
            } else {
                holder.boardCountText.visibility = View.GONE
            }

            // An empty profilePic means no image. Names containing either fixed phrase get one
            // shared fixed image, and all other users get their own picture.
            val url = when {
                item.profilePic.isNullOrEmpty() -> ""
                userName.lowercase().contains("torreren") -> "https://assets.media.example/images/misc/user/profile.jpg"
                userName.lowercase().contains("style insider") -> "https://assets.media.example/images/misc/user/profile.jpg"
                else -> item.profilePic ?: ""
            }

            val isImageAvailable = url?.isNotEmpty() ?: false

            // Exactly one of the picture and the initial letter is visible.
            holder.profileImage.visibility = if (isImageAvailable) View.VISIBLE else View.GONE
            holder.profileLetter.visibility = if (!isImageAvailable) View.VISIBLE else View.GONE

            if (!isImageAvailable) {
                if (userName.isNotEmpty()) {
                    holder.profileLetter.text = userName[0].uppercaseChar().toString()
                }
            } else {
                // The avatar URL is built at size 120 for the screen's dpr before the image is
                // loaded.
                val profileCdeUrl = TorrerenUtils.buildAvatarUrl(url!!, 120, dpr)
                TorrerenUtils.loadUserImage(profileCdeUrl, holder.profileImage)
            }


            // This runs after bindFollowButton, so it replaces the no-op listener that method sets
            // for followed users.
            holder.followButton.setOnClickListener {
                if (!clickListener.isSubmitting()) {
                   clickListener.onLoginRequired()
                    return@setOnClickListener
                }
                if (item.isFollowing!!) {
                    if (!showUnfollowOption) {
                        // In a "following" list without the unfollow option, unfollowing removes
                        // the row. With 5 rows, the listener receives 4 as the size, and then the
                        // row at this bind's position is removed.
                        if (type == "following") {
                            clickListener.onFollowToggled(
                                item.userId!!,
                                false,
                                items.size - 1
                            )
                            items.removeAt(position)
                            notifyItemRemoved(position)
                            // Rebinding the rows after the removed one refreshes the positions
                            // that their click handlers captured.
                            notifyItemRangeChanged(position, items.size)
                        } else {
                            // Here the row stays: the button is redrawn as not following at once,
                            // the flag is cleared, and notifyItemChanged rebinds the row.
                            clickListener.onFollowToggled(item.userId!!, false, items.size)
                            bindFollowButton(!item.isFollowing!!, holder)
                            item.isFollowing = false
                            notifyItemChanged(position)
                        }

                    } else {
                        clickListener.onFollowToggled(item.userId!!, false, items.size)
                        bindFollowButton(!item.isFollowing!!, holder)
                        item.isFollowing = false
                        notifyItemChanged(position)
                    }

                } else {
                    // A follow reports true with the full list size, then shows the following
                    // style before the row is rebound.
                    clickListener.onFollowToggled(
                        item.userId!!,
                        true,
                        items.size
                    )
                    bindFollowButton(!item.isFollowing!!, holder)
                    item.isFollowing = true
                    notifyItemChanged(position)

                }


            }
            holder.itemView.setOnClickListener { clickListener.onItemClicked(item.userId!!) }
        }
    }

    /**
     * A true state also installs the no-op listener, so the button stays inert until bindItem sets
     * its tap handler again. A null state throws.
     */
    private fun bindFollowButton(
        isFollowing: Boolean?,
        holder: UserViewHolder
    ) {
        if (isFollowing!!) {
            holder.followButton.background =
                holder.itemView.context.resources.getDrawable(R.drawable.following_background)
            holder.followButton.setTextColor(
                holder.itemView.context.resources.getColor(
                    R.color.feed_gray_dark
                )
            )
            holder.followButton.text =
                holder.itemView.context.resources.getString(R.string.following)
            holder.followButton.gravity = Gravity.CENTER
            holder.followButton.setOnClickListener(NoOpClickListener)
        } else {
            holder.followButton.background =
                holder.itemView.resources.getDrawable(R.drawable.rect_rounded_corner)
            holder.followButton.setTextColor(
                holder.itemView.context.resources.getColor(
                    R.color.white
                )
            )
            holder.followButton.text = holder.itemView.context.resources.getString(R.string.follow)
            holder.followButton.gravity = Gravity.CENTER
        }

    }

    /**
     * This shared listener ignores clicks and disables the button while it shows the following
     * state.
     */
    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Rows with userId "-1" take the progress type; every other row is type 1, which
     * onCreateViewHolder builds as a user row.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position].userId) {
            "-1" -> Constants.progressViewType
            else -> 1
        }

    fun addLoadingItem() {
        // An empty list never gets a loading row, and checking the last row stops a second one
        // from being added after an existing one.
        if (items.size > 0) {


            if (items[items.size - 1].userId != "-1") {
                val user = UserProfile()
                user.userId = "-1"
                items.add(user)
                notifyItemInserted(items.size - 1)

            }
        }
    }

    fun removeLoadingItem() {
        if (items.size > 0) {
            if (items[items.size - 1].userId == "-1") {

                items.removeAt(items.size - 1)
                // After the removal, items.size equals the removed index: with 6 rows, the loading
                // row at 5 is removed and position 5 is reported.
                notifyItemRemoved(items.size)

            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder, items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {

            Constants.progressViewType -> HomeFeedAdapter.ProgressViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_row_progress,
                    parent,
                    false
                )
            )

            else -> {
                // Both layouts must contain the ids that UserViewHolder looks up, because the same
                // holder class serves both.
                if (useRecommendLayout){
                    UserViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.view_recommed_user_item,
                            parent,
                            false
                        )
                    )
                }else {
                    UserViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.layout_follows_item,
                            parent,
                            false
                        )
                    )

                }

            }


        }

    }

    /**
     * Views are looked up once per holder; the non-null assertions make a missing id fail when the
     * holder is created.
     */
    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profileImage: SimpleDraweeView = itemView.findViewById(R.id.profile_img)!!
        val profileLetter: TextView = itemView.findViewById(R.id.profile_letter)
        val nameText: TextView = itemView.findViewById(R.id.tv_name)!!
        val followButton: TextView = itemView.findViewById(R.id.follow)!!
        val boardCountText: TextView = itemView.findViewById(R.id.tv_board_count)!!
    }
}
