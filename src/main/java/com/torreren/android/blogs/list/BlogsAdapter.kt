/*
 * Shows a list of TrendingBlog cards in a RecyclerView, with a loading or retry footer at the end
 * that is stored as a placeholder item whose blogId is -1. getItemViewType maps that placeholder
 * to the progress view type, onCreateViewHolder inflates either the progress row or one of two
 * card layouts, and onBindViewHolder hands each row to bindItem. showProgress, hideProgress and
 * the remove action change the items list in place and report each change with notify calls. The
 * list passed to the constructor is kept, not copied, so the caller sees these changes. Card taps
 * go to BlogsEventListener, and selectedType decides whether a card's action icon saves the card
 * or removes it.
 */
package com.torreren.android.blogs.list

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.feed.constants.Constants.ViewTypes
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.feed.widgets.HomeFeedAdapter.ProgressViewHolder
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.BlurTransformation
import com.torreren.android.utils.lebals.ShimmerRibbonView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * The properties below have no initializers, so the init block at the end must assign every one of
 * them from these constructor parameters.
 */
class BlogsAdapter(
    items: ArrayList<TrendingBlog>,
    listener: BlogsEventListener,
    selectedType: String,
    smallLayout: Boolean,
    screenWidth: Int,
    connectionSpeed: String,
    devicePixelRatio: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: ArrayList<TrendingBlog>
    private var listener: BlogsEventListener
    /**
     * Can be read from outside but is only set in init, so a card's icon mode stays fixed for the
     * adapter's lifetime.
     */
    var selectedType: String
        private set
    private var smallLayout: Boolean

    private val screenWidth: Int
    private val connectionSpeed: String
    private val devicePixelRatio: String


    /**
     * Binds one row. A footer row only switches between spinner and retry, while a card row sets
     * its text and icon, starts its image load and attaches all click handlers.
     */
    private fun bindItem(holder: RecyclerView.ViewHolder, item: TrendingBlog, position: Int) {


        // A blogId of -1 marks the loading footer row
        if (item!!.blogId == -1) {

            // This cast holds because getItemViewType gives blogId -1 the progress type, so
            // onCreateViewHolder built a ProgressViewHolder for this row.
            val progressViewHolder = holder as ProgressViewHolder
            // A categoryId of -1 on the footer means loading failed, so offer a retry
            if (item!!.categoryId == -1) {
                progressViewHolder.retryView!!.visibility = View.VISIBLE
                progressViewHolder.progressView!!.visibility = View.GONE
                progressViewHolder.retryView!!.setOnClickListener(View.OnClickListener {
                    listener.retryLoad()
                })


            } else {
                // Both branches set both views, because a recycled footer may still show the other
                // state from an earlier bind.
                progressViewHolder.retryView!!.visibility = View.GONE
                progressViewHolder.progressView!!.visibility = View.VISIBLE
            }
        } else {
            val blogViewHolder = holder as ViewHolder
            val blogLabels = item!!.blogLabels
            // Only the first label is shown, so labels ["New", "Hot"] show "New". A null or empty
            // list hides the ribbon.
            if (blogLabels != null && blogLabels.size > 0) {
                blogViewHolder.ribbon.ribbon.text = blogLabels[0]!!.text.toString()
                blogViewHolder.ribbon.visibility = View.VISIBLE
            } else {
                blogViewHolder!!.ribbon.visibility = View.GONE
            }

            // Search modes show a bookmark that reflects isSaved. Every other mode shows a delete
            // icon, and tapping it removes the card.
            if (selectedType == "search" || selectedType == "search_profile") {
                if (item!!.isSaved == true) {
                    blogViewHolder!!.saveIcon.setImageDrawable(
                        holder.itemView.context.getDrawable(
                            R.drawable.ic_bookmark_filled_24dp
                        )
                    )
                } else {
                    blogViewHolder!!.saveIcon.setImageDrawable(
                        holder.itemView.context.getDrawable(
                            R.drawable.ic_bookmark_black_24dp
                        )
                    )
                }
            } else {
                blogViewHolder!!.saveIcon.setImageDrawable(
                    holder.itemView.context.getDrawable(
                        R.drawable.cb_delete_black
                    )
                )
                blogViewHolder!!.saveIcon.setPadding(10, 10, 10, 10)
            }

            blogViewHolder!!.title.text = TorrerenUtils.formatTitle(item!!.title.toString())
            // Buzz cards show the second part of the pair returned by getAgeAndDate, and other
            // categories show the season.
            if (item!!.category.toString().equals("Buzz")) {
                blogViewHolder!!.date.text =
                    TorrerenUtils.getAgeAndDate(item!!.modifiedOn.toString())!!.second.toString()
            } else {
                blogViewHolder!!.date.text = TorrerenUtils.formatTitle(item!!.season.toString())
            }
            blogViewHolder!!.tags.text = TorrerenUtils.formatTitle(item!!.category.toString())
            // The reload icon is hidden before each load, and a tap on it hides it again and
            // reloads the same image.
            blogViewHolder!!.reloadIcon.visibility = View.GONE
            loadImage(item, blogViewHolder)

            blogViewHolder!!.reloadIcon.setOnClickListener {
                blogViewHolder!!.reloadIcon.visibility = View.GONE
                loadImage(item, blogViewHolder)
            }

            blogViewHolder!!.image.setOnClickListener {
                // Compares the bound position with the current size, so a tap on a row whose index
                // is now past the end of the list is ignored.
                if (position < items!!.size) {
                    listener!!.openBlog(items!!.get(position))
                }
            }
            blogViewHolder!!.saveIcon.setOnClickListener(View.OnClickListener {
                // Save and remove stop here unless the listener reports true, and the user is sent
                // to login instead.
                if (!listener!!.isSubmitting()) {
                    listener!!.onLoginRequired()
                    return@OnClickListener
                }
                if (selectedType == "search" || selectedType == "search_profile") {
                    // Saving only goes one way here. An already saved card does nothing, and
                    // otherwise the icon and isSaved change before saveBlog is called.
                    if (item!!.isSaved == true) {
                        return@OnClickListener
                    }
                    blogViewHolder!!.saveIcon.setImageDrawable(
                        holder.itemView.context.getDrawable(
                            R.drawable.ic_bookmark_filled_24dp
                        )
                    )
                    item!!.isSaved = true
                    listener!!.saveBlog(
                        items!!.get(position).blogId.toString(),
                        items!!.get(position).imageUrl!!,
                        items!!.get(position)
                    )
                } else {
                      try {
                        if (items!!.size > 0) {
                            // lastIndex is computed before removal, so a list of 5 cards reports
                            // 4.
                            listener!!.trackCardRemoval(
                                item!!.blogId.toString(),
                                "look_cards",
                                items!!.size - 1,
                                items!!.get(position)
                            )
                            // Removes the card from the list first, then tells the RecyclerView
                            // about the removal and about the rows that follow it.
                            items!!.removeAt(position)
                            notifyItemRemoved(position)
                            notifyItemRangeChanged(position, items!!.size)
                        }
                    } catch (ex: Exception) {

                    }
                }
            })

            blogViewHolder!!.shareIcon.setOnClickListener({
                listener!!.openComments(items!!.get(position))
            })

        }
    }

    /**
     * Builds a size-aware URL from the screen width, connection speed and pixel ratio. It then
     * hands Fresco a progressive request with autoplaying animations and tap-to-retry.
     */
    private fun loadImage(item: TrendingBlog?, viewHolder: ViewHolder) {
        val imageUrl = TorrerenUtils.buildImageUrlFromPath(
            item!!.imageUrl.toString(),
            "original",
            this!!.connectionSpeed,
            this!!.devicePixelRatio,
            screenWidth
        )
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
            .setProgressiveRenderingEnabled(true)
            .build()
        val controller = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setImageRequest(request)
            .setTapToRetryEnabled(true)
            .build()
        // With no fade, the image appears at once. A failed load shows the refresh drawable
        // stretched to fit.
        viewHolder.image!!.hierarchy?.setFadeDuration(0)
        viewHolder.image!!.hierarchy?.setFailureImage(
            R.drawable.ic_refresh_black_24dp,
            ScalingUtils.ScaleType.FIT_XY
        )
        viewHolder.image!!.hierarchy?.setProgressBarImage(BlurTransformation())
        viewHolder.image!!.controller = controller
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every real blog uses view type 1, and only the -1 placeholder uses the progress type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items!!.get(position).blogId == -1) {
            ViewTypes.VIEW_TYPE_PROGRESS
        } else {
            1
        }
    }

    fun showProgress() {
        // The footer is added only when the list is not empty and its last item is not already the
        // placeholder. An empty list gets no footer, and a list never gets two.
        if (items.size > 0) {
            if (items!!.get(items.size - 1).blogId != -1) {
                val offerItem = TrendingBlog()
                offerItem.blogId = -1
                items.add(offerItem)
                notifyItemInserted(items.size - 1)
            }
        }
    }

    fun hideProgress() {
        if (items.size > 0) {
            if (items.get(items.size - 1).blogId == -1) {
                items.removeAt(items.size - 1)
                // After the removal, size equals the removed index. For example, 6 items lose
                // index 5, leaving size 5, so notifyItemRemoved(5) is called.
                notifyItemRemoved(items.size)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder, items.get(position), position)
    }

    /**
     * Looks up each child view once per inflated row, so bindItem can reuse them when the row is
     * recycled.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView
        val date: TextView
        val tags: TextView
        val title: TextView
        val shareIcon: ImageView
        val saveIcon: ImageView
        val reloadIcon: ImageView
        val ribbon: ShimmerRibbonView

        init {
            image = itemView.findViewById(R.id.imageView)
            date = itemView.findViewById(R.id.date)
            tags = itemView.findViewById(R.id.tags)
            title = itemView.findViewById(R.id.title)
            shareIcon = itemView.findViewById(R.id.iv_share)
            saveIcon = itemView.findViewById(R.id.iv_save)
            reloadIcon = itemView.findViewById(R.id.reload_image)
            ribbon = itemView.findViewById(R.id.srv_top_left)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The placeholder gets the progress row. Blog rows use the small or the full card layout
        // depending on smallLayout, and both layouts must contain every id that ViewHolder looks
        // up.
        if (viewType == ViewTypes.VIEW_TYPE_PROGRESS) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_row_progress, parent, false)
            return ProgressViewHolder(view)
        } else {
            if (smallLayout) {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_fresco_blog_small, parent, false)

                return ViewHolder(view)
            } else {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_fresco_blog_type, parent, false)

                return ViewHolder(view)
            }
        }
    }

    /**
     * Copies the constructor parameters into the properties declared above. This is required
     * because those properties have no initializers.
     */
    init {
        this.listener = listener
        this.items = items
        this.selectedType = selectedType
        this.smallLayout = smallLayout
        this.screenWidth = screenWidth
        this.connectionSpeed = connectionSpeed
        this.devicePixelRatio = devicePixelRatio
    }

}
