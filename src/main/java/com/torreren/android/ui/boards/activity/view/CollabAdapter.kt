/*
 * Shows user profiles in a RecyclerView with an invite control on each row and a search by name.
 * The full list stays in users, while displayedItems holds the rows on screen. The filter builds a
 * sublist plus, in subListPositions, each shown row's index in users, and publishResults swaps
 * both in on the main thread. Tapping the invite control flips a profile's status between "0" and
 * "1", adds or drops its id in invitedIds, reports the change through CollabEventListener and
 * rebinds that row; new invites are refused once invitedIds holds 10 ids.
 */
package com.torreren.android.ui.boards.activity.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView
import java.util.Locale

class CollabAdapter constructor(
    list: List<UserProfile>,
    private var eventListener: CollabEventListener,
    type: Int,
    speed: String,
    private val imageDpr: String
) : RecyclerView.Adapter<CollabAdapter.CollabViewHolder>(), Filterable {

    /**
     * Holds the ids invited by taps in this adapter. Profiles that arrive with status "1" are not
     * in it, so the limit of 10 counts only invites sent from here.
     */
    val invitedIds = HashSet<String>()

    private var users: List<UserProfile> = list
    /**
     * Starts as the same list as users and is replaced only in publishResults.
     */
    var displayedItems: List<UserProfile> = list
    /**
     * Holds the index in users of each displayed row, in display order. It is empty when no filter
     * is applied, and the invite handler takes that to mean display positions equal indices in
     * users.
     */
    val subListPositions = ArrayList<Int>()

    /**
     * position is the display position at bind time, and both click listeners keep it.
     */
    private fun bindItem(holder: CollabViewHolder, f: UserProfile, position: Int) {
        // Uses first name plus last name, and falls back to name when firstName is null or empty.
        // A null name becomes the text "null".
        val uname = if (f.firstName.isNullOrEmpty()) f.name.toString()
        else f.firstName + " " + f.lastName

        holder.nameView.text = TorrerenUtils.titleCaseEachWord(uname)

        // The brand match is case-sensitive and accepts exactly these two spellings, while "style
        // insider" must equal the whole name ignoring case. Both cases get the fixed profile
        // image, and every other name uses the profile's avatar.
        val icon = if (uname.contains("Examplebrand") || uname.contains("examplebrand")) {
            "https://assets.example/images/misc/user/profile.jpg"
        } else {
            when (uname.lowercase(Locale.getDefault())) {
                "style insider" -> "https://assets.example/images/misc/user/profile.jpg"
                else -> TorrerenUtils.getAvatarUrl(f)
            }
        }
        val url = TorrerenUtils.buildAvatarUrl(icon, 100, imageDpr)

        TorrerenUtils.loadUserImage(url, holder.profileImage)

        // Status "0" shows an Invite button and "1" an Invited button on the yellow background.
        // "2" and "3" hide the button and instead show Accepted in green or Rejected in gray.
        when (f.status) {
            "0" -> {
                holder.acceptedView.visibility = View.GONE
                holder.inviteView.text = holder.itemView.context.getString(R.string.invite)
                holder.inviteView.setBackgroundResource(R.drawable.rect_rounded_corner)
                holder.inviteView.setTextColor(holder.itemView.context.resources.getColor(R.color.white))
                holder.inviteView.visibility = View.VISIBLE
            }
            "1" -> {
                holder.acceptedView.visibility = View.GONE
                holder.inviteView.text = holder.itemView.context.getString(R.string.invited)
                holder.inviteView.setBackgroundResource(R.drawable.rect_rounded_corner_yellow)
                holder.inviteView.setTextColor(holder.itemView.context.resources.getColor(R.color.feed_gray_dark))
                holder.inviteView.visibility = View.VISIBLE
            }
            "2" -> {
                holder.inviteView.visibility = View.GONE
                holder.acceptedView.text = holder.itemView.context.getString(R.string.accepted)
                holder.acceptedView.setTextColor(
                    holder.itemView.context.resources.getColor(
                        R.color.green
                    )
                )
                holder.acceptedView.visibility = View.VISIBLE
            }
            "3" -> {
                holder.inviteView.visibility = View.GONE
                holder.acceptedView.text = holder.itemView.context.getString(R.string.rejected)
                holder.acceptedView.setTextColor(
                    holder.itemView.context.resources.getColor(
                        R.color.feed_gray_medium
                    )
                )
                holder.acceptedView.visibility = View.VISIBLE
            }
        }
        // Only statuses "0" and "1" show this view, so a tap here either invites or withdraws.
        holder.inviteView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The limit is checked only for new invites, so a withdraw still works while 10
                // ids are held.
                if (f.status == "0" && invitedIds.size >= 10) {
                    Toast.makeText(
                        holder.itemView.context,
                        "You can send request to max 10 users!!",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    if (f.status == "0") {
                        f.status = "1"
                        invitedIds.add(f.userId.toString())
                        if (subListPositions.isEmpty()) {
                            users[position].status = "1"
                        } else {
                            // the filtered item is the same object and was already updated above
                            users[subListPositions[position]]
                        }
                        // Reports "invite" here, or "withdraw" below, to the host together with
                        // the profile's id.
                        eventListener.onInviteToggled("invite", f.userId!!)
                    } else {
                        f.status = "0"
                        if(invitedIds.contains(f.userId.toString())) {
                            invitedIds.remove(f.userId.toString())
                        }
                        if (subListPositions.isEmpty()) {
                            users[position].status = "0"
                        } else {
                            // the filtered item is the same object and was already updated above
                            users[subListPositions[position]]
                        }
                        eventListener.onInviteToggled("withdraw", f.userId!!)
                    }
                    // Rebinds just this row so its button shows the new status. position is the
                    // display index, which matches the adapter's rows for the list now shown.
                    notifyItemChanged(position)
                }
            }
        })

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                eventListener.onUserClicked(f.userId!!)
            }
        })
    }

    override fun getFilter(): Filter {

        return object : Filter() {
            /**
             * Matches case-insensitively on the same full name that bindItem shows. Example: the
             * query "an" over users [Anna Lee, Bob Ray, Dan Cole] gives items [Anna Lee, Dan Cole]
             * and positions [0, 2].
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                // Runs on the filter's worker thread, so the adapter's list and positions are only
                // replaced in publishResults.
                val items: List<UserProfile>
                val positions = ArrayList<Int>()
                // An empty query returns users itself with no positions, and that empty list is
                // how the adapter recognises the unfiltered state.
                if (charString.isEmpty()) {
                    items = users
                } else {
                    val filteredList = ArrayList<UserProfile>()
                    for (i in 0 until users.size) {
                        val row = users[i]
                        val fullname = if (row.firstName.isNullOrEmpty()) row.name.toString()
                        else row.firstName + " " + row.lastName

                        if (fullname.lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault()))) {
                            filteredList.add(row)
                            positions.add(i)
                        }
                    }
                    items = filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = Pair(items, positions)
                return filterResults


            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                if (filterResults.values != null){
                    // With an empty query, the list is users itself.
                    val (items, positions) = filterResults.values as Pair<List<UserProfile>, List<Int>>
                    // Replaces the list and the positions together before notifyDataSetChanged, so
                    // every rebind sees data that matches.
                    displayedItems = items
                    subListPositions.clear()
                    subListPositions.addAll(positions)
                    notifyDataSetChanged()
                }

            }
        }
    }

    override fun getItemCount(): Int {
        // Counts the rows on screen rather than users, so an active filter shrinks the list.
        return displayedItems.size
    }

    override fun onBindViewHolder(holder: CollabViewHolder, position: Int) {
        // position indexes displayedItems. bindItem maps it back to users through subListPositions
        // only while a filter is active.
        val f = displayedItems[position]
        bindItem(holder, f, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollabViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_collab_item, parent, false)
        return CollabViewHolder(view)
    }


    /**
     * Looks up the avatar, name, status label and invite button once for each inflated
     * layout_collab_item row.
     */
    inner class CollabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val profileImage: SimpleDraweeView
        val nameView: TextView
        val acceptedView: TextView
        val inviteView: TextView


        init {
            profileImage = itemView.findViewById(R.id.iv_profile)
            nameView = itemView.findViewById(R.id.tv_name)
            acceptedView = itemView.findViewById(R.id.tv_accepted)
            inviteView = itemView.findViewById(R.id.tv_invite)
        }
    }
}
