/*
 * Shows each CategoryItem as a row with its name and a remotely loaded icon, and lets one row at a
 * time be highlighted. The only shared state is selectedPosition. When the network is connected, a
 * click re-binds the previously selected row and the new one, so bind draws the blue stroke on the
 * selected row and clears it on the rest. The chosen item is then reported to the AskUsCallback.
 * Icons are fetched through Fresco with a new controller built on every bind.
 */
package com.torreren.android.ui.askquestion.askus.view

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.model.question.CategoryItem
import com.torreren.android.utils.NetworkUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder

class TopicListAdapter(
    private var items: MutableList<CategoryItem>,
    private var eventListener: AskUsCallback
) : RecyclerView.Adapter<TopicListAdapter.TopicViewHolder>() {

    /**
     * Adapter position of the highlighted row; -1 means nothing is picked yet, so no bound
     * position matches it.
     */
    private var selectedPosition = -1

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val item = items[position]
        holder.bindTopicItem(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_topic_item, parent, false)
        return TopicViewHolder(itemView)
    }

    inner class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val strokeLayout = itemView.findViewById<RelativeLayout>(R.id.rlStroke)
        val image = itemView.findViewById<SimpleDraweeView>(R.id.ivImage)
        val topicText = itemView.findViewById<TextView>(R.id.tvTopic)
    }

    private fun TopicViewHolder.bindTopicItem(item: CategoryItem, position: Int) {
        topicText.text = item.name
        loadImage(item.categoryIcon, image)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no connection the selection stays as it was, and only a message goes to the
                // listener.
                if (!NetworkUtils.isNetworkConnected(itemView.context)) {
                    eventListener.showMessage(itemView.context.getString(R.string.no_internet_connection))
                    return
                }
                // Both rows are re-bound because bindTopicItem reads selectedPosition, so the old
                // row loses its stroke and the new one gains it. The position used is the one
                // captured when this row was bound; for example, tapping row 3 while row 1 is
                // selected refreshes rows 1 and 3.
                notifyItemChanged(selectedPosition)
                selectedPosition = position
                notifyItemChanged(selectedPosition)
                eventListener.onTopicSelected(item)
            }
        })
        // Holders are recycled, so the else branch is needed; without it a reused view could keep
        // a stroke drawn for another row. Colour 0 is fully transparent.
        if (selectedPosition == position) {
            strokeLayout.background = itemView.context.resources.getDrawable(R.drawable.rounded_stroke_blue)
        } else {
            strokeLayout.setBackgroundColor(0)
        }
    }

    private fun loadImage(imgUrl: String?, simpleDraweeView: SimpleDraweeView?) {
        // A null or empty icon name makes no request and clears the drawee's current controller.
        if (imgUrl.isNullOrEmpty()) {
            simpleDraweeView?.controller = null
            return
        }
        // The icon name becomes the last path segment of a fixed base address.
        val toUrl = "https://assets2.media.example/misc/$imgUrl"
        val uri: Uri = Uri.parse(toUrl)
        val build = ImageRequestBuilder.newBuilderWithSource(uri)
            .setProgressiveRenderingEnabled(true).build()

        val controller = Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true).setImageRequest(build)
            .setAutoPlayAnimations(true)
            .build()
        val hierarchy = simpleDraweeView?.hierarchy
        // A fade duration of 0 shows each loaded image at once, with no fade-in.
        hierarchy?.setFadeDuration(0)
        simpleDraweeView?.controller = controller
    }
}
