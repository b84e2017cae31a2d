/*
 * Shows a charm's hashtags as tappable rows, optionally cut to a short prefix followed by a bold
 * more marker. The constructor picks the visible list. Tapping the marker reports onMoreClick and
 * then expands the rows to every hashtag through a DiffUtil update. Tapping a real hashtag reports
 * onHashtagClick with the charm.
 */
package com.torreren.android.feed.widgets

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.model.charm.Charm

class HashtagAdapter(
    list: ArrayList<String>,
    private val hashtagEvents: HashtagEvents,
    val charm: Charm,
    showMore: Boolean,
    private val collapsed: Boolean
) : RecyclerView.Adapter<HashtagAdapter.HashtagViewHolder>() {
    /**
     * The list passed in, kept as is; updateItems copies its contents into visibleHashtags.
     */
    private val allHashtags: ArrayList<String>
    private var visibleHashtags: ArrayList<String> = ArrayList()

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): HashtagViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.view_hashtag, viewGroup, false)
        return HashtagViewHolder(v)
    }

    override fun onBindViewHolder(
        viewHolder: HashtagViewHolder,
        i: Int
    ) {
        bindHashtag(viewHolder, visibleHashtags[i], i)
    }

    private fun bindHashtag(
        holder: HashtagViewHolder,
        hashtag: String,
        i: Int
    ) {
        // The marker is matched by its exact text, spaces included, so a real hashtag with that
        // same text would act as the marker.
        if (hashtag == " + more ") {
            holder.hashtagText.text = Html.fromHtml("<b>" + hashtag + "</b>")
        } else {
            holder.hashtagText.text = "#$hashtag"
        }
        holder.hashtagText.setOnClickListener {
            if (hashtag == " + more ") {
                hashtagEvents.onMoreClick(charm)
                // This runs after the callback. The full list lacks the marker, so the marker row
                // goes away.
                updateItems()
            } else hashtagEvents.onHashtagClick(hashtag, charm)
        }
    }

    private fun updateItems() {
        // The old items are copied before visibleHashtags is cleared, because the diff needs both
        // lists at once.
        val oldItems = ArrayList<String>()
        oldItems.addAll(visibleHashtags)
        visibleHashtags.clear()
        visibleHashtags.addAll(allHashtags)
        val diffCallback: DiffUtil.Callback = HashtagDiffCallback(
            oldItems,
            visibleHashtags
        )

        val diffResult = DiffUtil.calculateDiff(diffCallback)

        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return visibleHashtags.size
    }

    inner class HashtagViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val hashtagText: TextView

        init {
            hashtagText = itemView.findViewById(R.id.tv_hashtag)
        }
    }

    init {
        allHashtags = list
        if (collapsed) {
            // Keep hashtags while their combined length stays under 40 characters
            visibleHashtags = ArrayList()
            var totalLength = 0
            for (hashtag in allHashtags) {
                totalLength+=hashtag.length
                // For example, lengths 10, 12 and 20 give a total of 10 (kept, then 12), then 24
                // (kept, then 26), then 46 (stop). The third tag's length counts before the test,
                // so that tag is dropped and the marker is added unless showMore is true.
                if (totalLength < 40) {
                    visibleHashtags.add(hashtag)
                    totalLength+=2
                } else {
                    if (!showMore) visibleHashtags.add(" + more ")
                    break
                }
            }
        } else visibleHashtags = allHashtags
    }
}
