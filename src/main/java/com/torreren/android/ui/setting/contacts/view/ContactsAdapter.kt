/*
 * Feeds a RecyclerView with contact rows and progress-or-retry rows, and narrows them by a search
 * string. The list passed in is kept whole in contacts, while visibleContacts is what
 * getItemCount, getItemViewType and onBindViewHolder read. The Filter builds a new list from
 * contacts and swaps it into visibleContacts in publishResults, then redraws everything. An item
 * whose mediaId is -1 selects the progress view type and HomeFeedAdapter.ProgressViewHolder; any
 * other item gets the inner ViewHolder. Clicks go to the ContactsView listener: retry calls
 * onInviteComplete and invite calls inviteContact.
 */
package com.torreren.android.ui.setting.contacts.view

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.campaign.model.MediaItem as ContactsItem
import com.torreren.android.feed.constants.Constants
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

class ContactsAdapter(
    list: ArrayList<ContactsItem>,
    private var eventListener: ContactsView,
    screenWidth: Int,
    speed: String,
    dpi: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Unfiltered source; filtering always reads from here, so clearing the search brings back
     * every item.
     */
    private var contacts: ArrayList<ContactsItem> = list
    /**
     * Starts as the same list object as contacts and is replaced by the filter's result list on
     * each publish.
     */
    var visibleContacts: List<ContactsItem> = list

    init {
        // Ids come from getItemId, which returns the adapter position.
        setHasStableIds(true)
    }

    private fun bindItem(holder: RecyclerView.ViewHolder?, item: ContactsItem, position: Int) {
        // The cast matches onCreateViewHolder, which builds a ProgressViewHolder for exactly this
        // mediaId through getItemViewType.
        if (item.mediaId == -1L) {
            (holder as HomeFeedAdapter.ProgressViewHolder).let {
                // On a progress row, filePath "-1" switches to the retry state: the retry view
                // shows, the spinner hides, and a tap calls onInviteComplete; any other filePath
                // shows the spinner.
                if (item.filePath.equals("-1")) {
                    holder.retryView.visibility = View.VISIBLE
                    holder.progressBar.visibility = View.GONE
                    item.let {
                        holder.retryView?.setOnClickListener {
                            eventListener.onInviteComplete()
                        }
                    }
                } else {
                    holder.retryView.visibility = View.GONE
                    holder.progressBar.visibility = View.VISIBLE
                }
            }

        } else {
            (holder as ViewHolder).apply {
                // filePath is shown as the name and labels[0] as the number; a null name becomes
                // an empty string before title-casing.
                name.text = TorrerenUtils.titleCaseEachWord(item.filePath ?: "")
                number.text = item.labels[0]
                // A thumbnail counts as present only if it is non-null and its string form is
                // non-empty; exactly one of the image and the letter view is visible.
                val hasImage = item.thumbnail != null && !TextUtils.isEmpty(item.thumbnail.toString())
                profileImage.visibility = if (hasImage) View.VISIBLE else View.GONE
                profileLetter.visibility = if (hasImage) View.GONE else View.VISIBLE
                if (!hasImage) {
                    if (!TextUtils.isEmpty(item.filePath))
                        // The letter avatar is the upper-cased first character of the name, e.g.
                        // "anna" gives "A"; with an empty or null name the letter text is left
                        // unchanged.
                        profileLetter.text = item.filePath!!.toCharArray()[0].toUpperCase().toString()
                } else {
                    loadImage(item.thumbnail.toString(), profileImage)
                }

                // The listener is reattached on every bind, so a recycled row invites the item it
                // now shows.
                inviteView.setOnClickListener {
                    eventListener.inviteContact(item)
                }
            }
        }
    }

    /**
     * Builds a Fresco request with progressive rendering and a controller with tap-to-retry and
     * animation autoplay, then attaches it; with a null view nothing is attached.
     */
    private fun loadImage(url: String, profileImageView: SimpleDraweeView?) {
        val uri = Uri.parse(url)
        val request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build()
        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setImageRequest(request).setAutoPlayAnimations(true).build()
        profileImageView?.let {
            val hierarchy = it.hierarchy
            if (hierarchy != null) {
                // A fade duration of 0 makes the loaded image appear at once, without a fade-in.
                hierarchy.setFadeDuration(0)
            }
        }
        profileImageView?.controller = controller
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val searchString = charSequence.toString()
                // Runs on the filter's worker thread, so visibleContacts is only replaced in
                // publishResults.
                val items: List<ContactsItem>
                // An empty query returns the contacts list itself, not a copy.
                if (searchString.isEmpty()) {
                    items = contacts
                } else {
                    val filteredList = arrayListOf<ContactsItem>()
                    for (item in contacts) {
                        // An item matches if its lower-cased name contains the lower-cased query,
                        // or if labels[0] contains the query as typed; e.g. "an" matches "Anna",
                        // and "555" matches a number containing 555.
                        if (item.filePath!!.toLowerCase().contains(searchString.toLowerCase())
                            || (item.labels[0].contains(searchString))
                        )
                            filteredList.add(item)
                    }
                    items = filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = items
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                visibleContacts
                // The value is either contacts or the new ArrayList from performFiltering, so the
                // cast holds; no diff is computed, so the whole list is redrawn.
                visibleContacts = filterResults.values as ArrayList<ContactsItem>
                notifyDataSetChanged()
            }
        }
    }


    override fun getItemCount(): Int {
        return visibleContacts.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = visibleContacts[position]
        // Progress rows get Constants.progressViewType; everything else is type 1, which
        // onCreateViewHolder maps to the contact layout.
        return if (item.mediaId == -1L)
            Constants.progressViewType
        else
            1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder, visibleContacts[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewFactory = LayoutInflater.from(parent.context)
        return if (viewType == Constants.progressViewType)
            HomeFeedAdapter.ProgressViewHolder(
                viewFactory.inflate(
                    R.layout.layout_row_progress, parent, false
                )
            )
        else
            ViewHolder(
                viewFactory.inflate(
                    R.layout.layout_contact_item, parent, false
                )
            )
    }

    /**
     * Looks up the contact row's views once at creation, so binds only set their content.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profileImage = itemView.findViewById<SimpleDraweeView>(R.id.profile_img)
        val profileLetter = itemView.findViewById<TextView>(R.id.profile_letter)
        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val number = itemView.findViewById<TextView>(R.id.tv_number)
        val inviteView = itemView.findViewById<TextView>(R.id.tvInvite)

    }

    override fun getItemId(position: Int): Long {
        // The id equals the position, so ids follow positions rather than items when the filter
        // changes the list.
        return position.toLong()
    }
}
