/*
 * Fills a RecyclerView with trending blogs using three row kinds: an optional header at position 0
 * when showTrending is true, article rows, and a loading or retry footer marked by blogId -1.
 * getItemViewType picks the kind from the position and blogId, onCreateViewHolder inflates the
 * matching layout, and bindItem casts the holder back to that kind, so the three must stay in
 * step. addLoadingItem and removeLoadingItem add or drop the footer at the end of the items list.
 * Row clicks, save taps and retries go to the CategoryListener, while the three header fields hold
 * the "tap for more" views of rows 1 to 3 until scheduleHeaderHide clears them.
 */
package com.torreren.android.ui.blogs.trendingblogs.view

import android.net.Uri
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.feed.constants.Constants
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.header.ui.VideosAdapter
import com.torreren.android.blogs.trending.CategoryListener
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.BlurTransformation
import com.torreren.android.utils.lebals.ShimmerRibbonView
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils
import java.util.ArrayList

class TrendinBlogsAdapter(list: ArrayList<TrendingBlog>, eventListener: CategoryListener,
                      private val showTrending:Boolean, private val imageSize:Int,private val speed:String,private val dpr:String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the caller's list itself, not a copy, so adding or removing the footer changes that
     * list too.
     */
    private var items: ArrayList<TrendingBlog> = list
    private var listener: CategoryListener = eventListener
    /**
     * Set by bindItem and set back to null by the delayed runnable in scheduleHeaderHide.
     */
    var topHeader: TextView? = null
    var middleHeader: TextView? = null
    var bottomHeader: TextView? = null

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * With showTrending, position 0 is the header whatever item sits there; otherwise a blogId of
     * -1 gives the footer type, which onCreateViewHolder sends to its last branch as long as
     * Constants.thirdCode is neither 1 nor 2.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 && showTrending) {
            return 2
        }
        return if (items[position].blogId == -1)
            Constants.thirdCode
        else
            1
    }

    /**
     * Any type other than 1 or 2 gets the progress layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.view_edit_articles, parent, false)
            return EditArticleViewHolder(view)
        } else if (viewType == 2) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.view_trending_layout, parent, false)
            return VideosAdapter.TrendingViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_row_progress, parent, false)
            return HomeFeedAdapter.ProgressViewHolder(view)
        }
    }

    // A blog id of -1 marks the loading footer row.
    fun addLoadingItem() {
        // An empty list gets no footer.
        if (this.items.size > 0) {
            // Adds nothing if the last item is already a footer, so there are never two.
            if (items[items.size - 1].blogId != -1) {
                val model = TrendingBlog()
                model.blogId = -1
                this.items.add(model)
                // With 10 blogs, the footer lands at index 10 and that position is announced.
                notifyItemInserted(this.items.size - 1)
            }
        }
    }

    inner class EditArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewById(R.id.edit_article_image)
        val title: TextView = itemView.findViewById(R.id.edit_article_title)
        val date: TextView = itemView.findViewById(R.id.edit_article_date)
        var saveIcon: ImageView = itemView.findViewById(R.id.iv_save)
        var ribbon3: ShimmerRibbonView = itemView.findViewById(R.id.srv_top_left)
        var tapForMore: TextView = itemView.findViewById(R.id.tvTapForMore)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val topBlog=items[position]
        bindItem(holder, topBlog, position)
    }

    // Hides the "tap for more" hint of the given row after three seconds.
    fun scheduleHeaderHide(value:Int){
        // A value other than 1, 2 or 3 does nothing; each branch hides whatever view its field
        // holds three seconds later and then clears the field.
        when(value){
            1->{
                Handler().postDelayed({
                    topHeader?.visibility=View.GONE
                    topHeader=null
                }, 3000)

            }
            2->{
                Handler().postDelayed({
                    middleHeader?.visibility=View.GONE
                    middleHeader=null
                }, 3000)

            }
            3->{
                Handler().postDelayed({
                    bottomHeader?.visibility=View.GONE
                    bottomHeader=null
                }, 3000)

            }
        }
    }
    /**
     * With 11 items and a footer last, removeAt(10) leaves size 10, so
     * notifyItemRemoved(this.items.size) reports the old index 10.
     */
    fun removeLoadingItem() {
        if (this.items.size > 0) {
            if (items[items.size - 1].blogId == -1) {
                this.items.removeAt(this.items.size - 1)
                notifyItemRemoved(this.items.size)
            }
        }
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, blog: TrendingBlog, position: Int) {
        // The header row shows only a fixed string; the item in that slot is never read.
        if (position == 0 && showTrending) {
            val viewHolder = holder as VideosAdapter.TrendingViewHolder
            viewHolder.trendingText.text =
                viewHolder.itemView.context.getString(R.string.trending_stories)
        } else if (blog.blogId != -1) {
            val articleHolder = holder as EditArticleViewHolder

            // Rows are recycled, so the hint must be hidden again in the else branch or it would
            // show on other rows.
            if(position in 1..3 && showTrending) {
                if(position==1){
                    topHeader=articleHolder.tapForMore
                    scheduleHeaderHide(1)
                }
                else if(position==2){
                    middleHeader=articleHolder.tapForMore
                }
                else if(position==3){
                    bottomHeader=articleHolder.tapForMore
                }
                articleHolder.tapForMore.visibility=View.VISIBLE
                scheduleHeaderHide(position)


            }else{
                articleHolder.tapForMore.visibility=View.GONE
            }
            // Only the first label is shown; its text must not be null, and a text longer than 8
            // characters, such as one of 10, is drawn at 8f instead of 9f.
            if(blog.blogLabels!=null){
                if(blog.blogLabels!!.isNotEmpty()){
                    if(blog.blogLabels!![0].text!!.length>8) {
                        articleHolder.ribbon3.ribbon.textSize=8f
                    }else{
                        articleHolder.ribbon3.ribbon.textSize=9f
                    }
                    articleHolder.ribbon3.ribbon.text=blog.blogLabels!![0].text
                    articleHolder.ribbon3.visibility=View.VISIBLE
                }else{
                    articleHolder.ribbon3.visibility=View.GONE
                }
            }
            else{
                articleHolder.ribbon3.visibility=View.GONE
            }

            // imageUrl must not be null; the URL is built from the "original_small" variant plus
            // the speed, dpr and imageSize given to the adapter.
            loadImage(
                articleHolder,
                TorrerenUtils.buildArticleImageUrl(
                    blog.imageUrl!!,
                    "original_small",
                    speed, dpr, imageSize
                )
            )
            // getAgeAndDate must not return null here; only the second part of its pair is shown.
            articleHolder.date.text =
                TorrerenUtils.getAgeAndDate(blog.modifiedOn.toString())!!.second
            articleHolder.title.text = blog.title
            // The position is the one captured at bind time and is passed to the listener with the
            // ids as strings.
            holder.itemView.setOnClickListener {
                listener.onBlogSelected(
                    blog.categoryId.toString(),
                    blog.blogId.toString(),
                    position, blog
                )
            }
            // Comparing with true treats a null isSaved as not saved.
            articleHolder.saveIcon.apply {
                if (blog.isSaved == true) {
                    this.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_24dp))
                } else {
                    this.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_bookmark_black_24dp))
                }
            }

            articleHolder.saveIcon.setOnClickListener {
                // While listener.isLoading() is false, a tap only calls onRetry; saving happens
                // only when it is true.
                if(!listener.isLoading()) {
                    listener.onRetry()

                }else{

                    // A blog already marked saved ignores further taps, so onCategoryBlogs is
                    // called once per blog.
                    if (blog.isSaved == true) {
                        return@setOnClickListener
                    }
                    (holder as EditArticleViewHolder).saveIcon.setImageDrawable(holder.itemView.context.getDrawable(
                        R.drawable.ic_bookmark_filled_24dp
                    ))
                    // The flag is set before the listener call, so later binds of this row show
                    // the filled icon.
                    blog.isSaved = true
                    listener.onCategoryBlogs(
                        blog.blogId.toString(),
                        blog.imageUrl!!, blog
                    )
                }
            }
        } else if (blog.blogId == -1) {
            holder as HomeFeedAdapter.ProgressViewHolder
            // On a footer, categoryId -1 selects the retry view, whose tap calls onLoadMore; any
            // other value shows the spinner.
            if (blog.categoryId != -1) {
                holder.retryView.visibility = View.GONE
                holder.progressBar.visibility = View.VISIBLE
            } else {
                holder.retryView.visibility = View.VISIBLE
                holder.progressBar.visibility = View.GONE
                holder.retryView.setOnClickListener {
                    listener.onLoadMore()
                }
            }
        }
    }

    /**
     * Builds a progressive request and a controller with tap to retry and animation autoplay, then
     * styles the image with no fade, a refresh icon on failure and a BlurTransformation(25) as the
     * progress image.
     */
    private fun loadImage(trendingViewHolder: EditArticleViewHolder, imageUrl: String) {
        val imageRequest =
            com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setProgressiveRenderingEnabled(true).build()

        val controller =
            com.facebook.drawee.backends.pipeline.Fresco
                .newDraweeControllerBuilder().setTapToRetryEnabled(true).setImageRequest(
                    imageRequest
                ).setAutoPlayAnimations(true)
                .build()

        trendingViewHolder.image.hierarchy?.setFadeDuration(0)
        trendingViewHolder.image.hierarchy?.setFailureImage(
            R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE
        )
        trendingViewHolder.image.hierarchy?.setProgressBarImage(
            BlurTransformation(25), ScalingUtils.ScaleType.CENTER_INSIDE
        )
        // Assigning the controller last means the hierarchy is already set up when the load
        // begins.
        trendingViewHolder.image.controller = controller
    }
}
