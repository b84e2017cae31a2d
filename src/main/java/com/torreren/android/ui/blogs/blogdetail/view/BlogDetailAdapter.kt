/*
 * Shows one TrendingBlog as a RecyclerView list. Row 0 is a header bound straight from the blog.
 * Each later row is an Article from data.social, and its layout is picked by matching the
 * article's source against the BlogDetailConstants label prefixes. getItemViewType,
 * onCreateViewHolder and bindItem must agree, because bindItem tests the same prefixes in the same
 * order and casts the holder to the class built for that view type. Nested rows pass their
 * products, hashtags or related charms to BlogDetailAdapter2, HashtagAdapter or
 * CharmsRecyclerViewAdapter, whose callbacks open URLs in a Custom Tab and report through
 * BlogDetailEvents. HTML fields go through setHtmlText, and charm images load through Fresco with
 * a low-res request ahead of the full one.
 */
package com.torreren.android.ui.blogs.blogdetail.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torreren.android.R
import com.torreren.android.model.charm.Charm
import com.torreren.android.d.e.a.trendingblogs.Article
import com.torreren.android.d.e.a.trendingblogs.FeedCard
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.charm.feed.CharmsRecyclerViewAdapter
import com.torreren.android.charm.feed.ModelListView
import com.torreren.android.feed.widgets.HashtagAdapter
import com.torreren.android.feed.widgets.HashtagEvents
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView

/** Article.source may be null: no prefix matches then. */
private fun String?.startsWith(prefix: String): Boolean = this?.startsWith(prefix, false) ?: false

/**
 * width, speed and dpr are passed unchanged to every image-URL builder and every nested adapter,
 * so all rows and sub-lists request images with the same size settings. data is read on every
 * header bind, so changes made to it, such as isSaved, show up on the next rebind of row 0.
 */
class BlogDetailAdapter(
    private val data: TrendingBlog,
    private val blogDetailEvents: BlogDetailEvents,
    selectedType: String,
    showHashtags: Boolean,
    private val width:Int,
    private val speed:String,
    private val dpr:String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Article rows in display order; adapter position p (p > 0) maps to itemList[p - 1], because
     * position 0 is taken by the header.
     */
    private val itemList = ArrayList<Article>()

    init {
        itemList.clear()

            // A null social list leaves itemList empty, and getItemCount then returns 0, so the
            // header row is not shown either.
            itemList += data.social ?: emptyList()


    }

    /**
     * Header holder, created for typeNone and for any view type onCreateViewHolder does not
     * recognise. The !! on each lookup makes a layout that lacks one of these ids fail when the
     * holder is built, not later during binding.
     */
    class BlogTopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imageView = itemView.findViewById<SimpleDraweeView>(R.id.imageView)!!
        val dateView = itemView.findViewById<TextView>(R.id.tv_date)!!
        val tagView = itemView.findViewById<TextView>(R.id.tv_tag)!!
        val titleView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val subtitleView = itemView.findViewById<TextView>(R.id.tv_subtitle)!!
        val descriptionView = itemView.findViewById<TextView>(R.id.tv_description)!!
        val shareView = itemView.findViewById<ImageView>(R.id.iv_share)!!
        val saveView = itemView.findViewById<ImageView>(R.id.iv_save)!!
    }

    /**
     * Holder for typeRanking rows, and also for rows whose source matches no label, since
     * getItemViewType falls back to typeRanking.
     */
    class BlogRankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val rankingList = itemView.findViewById<RecyclerView>(R.id.rvRaking)!!
    }

    /**
     * Holder for typeFocused rows; it holds only the nested product list.
     */
    class BlogProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productList = itemView.findViewById<RecyclerView>(R.id.rvProducts)!!
    }

    /**
     * Holder for Instagram rows: one image, optional heading and HTML content, and a shop section
     * whose grid is shown only when the article has products.
     */
    class BlogInstaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView = itemView.findViewById<SimpleDraweeView>(R.id.imageView)!!
        val contentView = itemView.findViewById<TextView>(R.id.tv_content)!!
        val headingView = itemView.findViewById<TextView>(R.id.tv_heading)!!
        val shopLayout = itemView.findViewById<LinearLayout>(R.id.ll_shop)!!
        val looksList = itemView.findViewById<RecyclerView>(R.id.rv_looks)!!
    }

    /**
     * Holder for embedded charm rows. It uses the same shop and looks ids as the Instagram holder,
     * so both layouts must define them.
     */
    class BlogCharmViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headingView = itemView.findViewById<TextView>(R.id.tv_heading)!!
        val imageView = itemView.findViewById<SimpleDraweeView>(R.id.imageView)!!
        val titleView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val songView = itemView.findViewById<TextView>(R.id.tv_song)!!
        val movieView = itemView.findViewById<TextView>(R.id.tv_movie)!!
        val contentView = itemView.findViewById<TextView>(R.id.tv_content)!!
        val shopLayout = itemView.findViewById<LinearLayout>(R.id.ll_shop)!!
        val looksList = itemView.findViewById<RecyclerView>(R.id.rv_looks)!!
    }

    /**
     * Holder for typeLooks rows; the heading view is looked up but bindItem does not set it.
     */
    class BlogLooksViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headingView = itemView.findViewById<TextView>(R.id.tv_heading)!!
        val looksList = itemView.findViewById<RecyclerView>(R.id.rv_looks)!!
    }

    /**
     * Holder for hashtag rows, filled by a horizontal staggered grid whose row count depends on
     * the number of tags.
     */
    class BlogHashtagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val hashtagList = itemView.findViewById<RecyclerView>(R.id.rv_hashtags)!!
    }

    /**
     * Holder for related charm rows, filled by a CharmsRecyclerViewAdapter.
     */
    class BlogRelatedCharmsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val relatedCharmsList = itemView.findViewById<RecyclerView>(R.id.rvRelatedCharms)!!
    }

    /**
     * Binds one row. Position 0 reads only from data, and item is then a blank Article. Other
     * positions pick a branch by the same prefix order as getItemViewType and cast holder to the
     * matching class. Each branch sets its layout manager, adapter and listeners again on every
     * bind, replacing those left by a recycled row.
     */
    private fun bindItem(holder: RecyclerView.ViewHolder, item: Article, position: Int) {
        // Any exception from here on is caught at the end of the method and dropped, so a cast
        // failure or a failed !! leaves the row with whatever was bound before the throw.
        try {
            if (position == 0) {
                val viewHolder = holder as BlogTopViewHolder
                // A null isSaved counts as not saved, so the outline icon is shown.
                val bookmark = if (data.isSaved == true) {
                    R.drawable.ic_bookmark_filled_white_24dp
                } else {
                    R.drawable.ic_bookmark_white_24dp
                }
                viewHolder.saveView.setImageDrawable(holder.itemView.context.getDrawable(bookmark))
                viewHolder.titleView.text = TorrerenUtils.titleCaseEachWord(data.title.toString())
                viewHolder.tagView.text = TorrerenUtils.titleCaseEachWord(data.category.toString())
                // data.imageUrl!! throws on null. The catch at the end then skips the subtitle,
                // description and both click listeners, while the title and tag set above stay in
                // place.
                BlogImageLoader.loadImage(
                    TorrerenUtils.buildArticleImageUrl(
                        data.imageUrl!!,
                        "original",
                        speed,
                        dpr,
                        width
                    ), viewHolder.imageView, null
                )
                viewHolder.titleView.text = TorrerenUtils.titleCaseEachWord(data.title.toString())

                // createdBy goes through toString(), so a null value becomes "null" and still
                // passes this check.
                if (data.createdBy.toString().isNotEmpty()) {
                    // With no publishDate, the label comes from the second part of the pair that
                    // getAgeAndDate returns for modifiedOn. A null pair throws at dd!! and ends
                    // the header bind through the outer catch.
                    val dateLabel = if (data.publishDate.isNullOrEmpty()) {
                        val dd = TorrerenUtils.getAgeAndDate(data.modifiedOn.toString())
                        val date = dd!!.second
                        date.toString()
                    } else {
                        "Updated: ${data.publishDate}"

                    }

                    // With createdBy "editor" and publishDate "today", this gives "Entertainment |
                    // Written By editor | Updated: today".
                    viewHolder.subtitleView.text = "Entertainment | Written By ${data.createdBy} | $dateLabel"
                    viewHolder.subtitleView.visibility = View.VISIBLE
                } else {
                    viewHolder.subtitleView.visibility = View.GONE
                }
                // shortDescription is rendered as HTML with clickable links. Without it,
                // description is set as plain text, and a null description shows as "null".
                if (!data.shortDescription.isNullOrEmpty()) {
                    setHtmlText(
                        holder.itemView.context,
                        viewHolder.descriptionView,
                        data.shortDescription.toString()
                    )

                } else {
                    viewHolder.descriptionView.text = data.description.toString()
                }

                // When hasMoreItems() is false, the click only calls onLoadMoreRequested. When the
                // blog is already saved, it does nothing. Otherwise it fills the icon, marks data
                // as saved and then calls onItemShared, so a second tap after saving sends no
                // event.
                viewHolder.saveView.setOnClickListener {
                    if (!blogDetailEvents.hasMoreItems()) {
                        blogDetailEvents.onLoadMoreRequested()
                        return@setOnClickListener
                    } else if (data.isSaved == true) {
                        return@setOnClickListener
                    } else {
                        viewHolder.saveView.setImageDrawable(holder.itemView.context.getDrawable(R.drawable.ic_bookmark_filled_white_24dp))
                        data.isSaved = true
                    }
                    blogDetailEvents.onItemShared(data.blogId.toString(), data.imageUrl!!, data)
                }
                // The share icon passes the whole blog to onItemClicked.
                viewHolder.shareView.setOnClickListener {
                    blogDetailEvents.onItemClicked(data)
                }
            } else {

                // Ranking rows use a vertical list. An empty product list clears the holder's
                // adapter.
                if (item.source.startsWith(BlogDetailConstants.labelRanking)) {
                    val viewHolder = holder as BlogRankingViewHolder
                    val productList = item.products

                    if (!productList.isNullOrEmpty()) {
                        // A new layout manager is set on every bind, so a recycled holder never
                        // keeps a previous row's manager.
                        viewHolder.rankingList.layoutManager =
                            CustomLinearLayoutManager(holder.itemView.context)
                        // BlogDetailAdapter2 gets typeRanking here; the focused and looks branches
                        // build the same adapter and differ only in the type constant and the
                        // layout manager.
                        viewHolder.rankingList.adapter = BlogDetailAdapter2(productList,
                            object : BlogItemActionListener {

                                // Runs for a product tap inside the ranking list. The blog fields
                                // come from data and the card fields from the tapped FeedCard.
                                override fun onActionSelected(
                                    cardId: String,
                                    productUrl: String,
                                    cardItem: FeedCard
                                ) {
                                    // Only ActivityNotFoundException is caught here. If no
                                    // activity can open the URL, launchUrl throws and the
                                    // onProductDetailsOpened report below is skipped.
                                    try {
                                        // An empty productUrl opens nothing, but the tap is still
                                        // reported below.
                                        if (productUrl.isNotEmpty()) {
                                            val builder = CustomTabsIntent.Builder()
                                            val customTabsIntent = builder.build()
                                            // The Custom Tab intent is pinned to the package that
                                            // getBrowserPackage returns for this context.
                                            val packageName =
                                                TorrerenUtils.getBrowserPackage(holder.itemView.context)
                                            customTabsIntent.intent.setPackage(packageName)
                                            customTabsIntent.launchUrl(
                                                holder.itemView.context,
                                                Uri.parse(productUrl)
                                            )

                                        }
                                        // Reported after a successful launch, or when the URL is
                                        // empty. The event name and the trailing "Click" are the
                                        // same in every product branch of this adapter.
                                        blogDetailEvents.onProductDetailsOpened(
                                            "Card_click_edit_ANapp",
                                            data.blogId.toString(),
                                            data.createdBy,
                                            data.redirectUrl,
                                            cardItem.cardId,
                                            cardItem.cardType,
                                            cardItem.title,
                                            productUrl,
                                            "Click"
                                        )
                                    } catch (e: ActivityNotFoundException) {
                                    }
                                }
                            }, BlogDetailConstants.typeRanking,width,speed,dpr
                        )
                    } else {
                        viewHolder.rankingList.adapter = null
                    }
                } else if (item.source.startsWith(BlogDetailConstants.labelFocused)) {
                    // Focused rows follow the ranking flow: a vertical list of products, with the
                    // adapter cleared when the list is null or empty.
                    val viewHolder = holder as BlogProductViewHolder
                    val productList = item.products
                    if (!productList.isNullOrEmpty()) {
                        viewHolder.productList.layoutManager =
                            CustomLinearLayoutManager(holder.itemView.context)
                        viewHolder.productList.adapter = BlogDetailAdapter2(productList,
                            object : BlogItemActionListener {
                                override fun onActionSelected(
                                    cardId: String,
                                    productUrl: String,
                                    cardItem: FeedCard
                                ) {
                                    // The same launch-then-report order as the ranking listener: a
                                    // missing browser activity skips the report.
                                    try {
                                        if (productUrl.isNotEmpty()) {
                                            val builder = CustomTabsIntent.Builder()
                                            val customTabsIntent = builder.build()
                                            val packageName =
                                                TorrerenUtils.getBrowserPackage(holder.itemView.context)
                                            customTabsIntent.intent.setPackage(packageName)
                                            customTabsIntent.launchUrl(
                                                holder.itemView.context,
                                                Uri.parse(productUrl)
                                            )

                                        }
                                        blogDetailEvents.onProductDetailsOpened(
                                            "Card_click_edit_ANapp",
                                            data.blogId.toString(),
                                            data.createdBy,
                                            data.redirectUrl,
                                            cardItem.cardId,
                                            cardItem.cardType,
                                            cardItem.title,
                                            productUrl,
                                            "Click"
                                        )
                                    } catch (e: ActivityNotFoundException) {
                                    }
                                }
                            }, BlogDetailConstants.typeFocused,width, speed,dpr
                        )
                    } else {
                        viewHolder.productList.adapter = null
                    }
                } else if (item.source.startsWith(BlogDetailConstants.labelInstagram)) {
                    val viewHolder = holder as BlogInstaViewHolder

                    // A null imgUrl is passed as an empty string instead of throwing.
                    val imageUrl = TorrerenUtils.buildPlainImageUrl(
                        item.imgUrl ?: "",
                        "original",
                        speed,
                        dpr,
                        width
                    )
                    BlogImageLoader.loadImage(
                        imageUrl,
                        viewHolder.imageView, null
                    )

                    // Heading and content are hidden when empty, so a recycled holder never shows
                    // text left from an earlier row.
                    if (item.heading.isNullOrEmpty()) {
                        viewHolder.headingView.visibility = View.GONE
                    } else {
                        viewHolder.headingView.visibility = View.VISIBLE
                        viewHolder.headingView.text = item.heading
                    }

                    if (item.description.isNullOrEmpty()) {
                        viewHolder.contentView.visibility = View.GONE
                    } else {
                        viewHolder.contentView.visibility = View.VISIBLE
                        setHtmlText(
                            holder.itemView.context,
                            viewHolder.contentView,
                            item.description.toString()
                        )
                    }
                    // Tapping the whole row opens item.url when it is present and always reports
                    // onCharmOpened with the article's url and image URL, unless the launch
                    // throws.
                    viewHolder.itemView.setOnClickListener {
                        try {
                            if (!item.url.isNullOrEmpty()) {
                                val builder = CustomTabsIntent.Builder()
                                val customTabsIntent = builder.build()
                                val packageName =
                                    TorrerenUtils.getBrowserPackage(viewHolder.itemView.context)
                                customTabsIntent.intent.setPackage(packageName)
                                customTabsIntent.launchUrl(
                                    viewHolder.itemView.context,
                                    Uri.parse(item.url)
                                )
                            }

                            blogDetailEvents.onCharmOpened(
                                "Instagram_image_click_ANapp",
                                data.blogId.toString(),
                                item.url,
                                item.imgUrl,
                                data.createdBy,
                                data.redirectUrl,
                                "Click"
                            )
                        } catch (e: ActivityNotFoundException) {
                        }

                    }

                    // The products appear as a two-column grid. When there are none, only the shop
                    // layout is hidden; the grid keeps any adapter from an earlier bind.
                    if (!item.products.isNullOrEmpty()) {
                        viewHolder.shopLayout.visibility = View.VISIBLE
                        val productList = item.products!!
                        viewHolder.looksList.layoutManager =
                            GridLayoutManager(holder.itemView.context, 2)
                        viewHolder.looksList.adapter = BlogDetailAdapter2(productList,
                            object : BlogItemActionListener {
                                override fun onActionSelected(
                                    cardId: String,
                                    productUrl: String,
                                    cardItem: FeedCard
                                ) {
                                    // Same launch-then-report flow as the other product listeners,
                                    // reported as a looks tap through typeLooks.
                                    try {
                                        if (productUrl.isNotEmpty()) {
                                            val builder = CustomTabsIntent.Builder()
                                            val customTabsIntent = builder.build()
                                            val packageName =
                                                TorrerenUtils.getBrowserPackage(viewHolder.itemView.context)
                                            customTabsIntent.intent.setPackage(packageName)
                                            customTabsIntent.launchUrl(
                                                viewHolder.itemView.context,
                                                Uri.parse(productUrl)
                                            )

                                        }
                                        blogDetailEvents.onProductDetailsOpened(
                                            "Card_click_edit_ANapp",
                                            data.blogId.toString(),
                                            data.createdBy,
                                            data.redirectUrl,
                                            cardItem.cardId,
                                            cardItem.cardType,
                                            cardItem.title,
                                            productUrl,
                                            "Click"
                                        )
                                    } catch (e: ActivityNotFoundException) {
                                    }
                                }
                            }, BlogDetailConstants.typeLooks,width, speed,dpr
                        )
                    } else {
                        viewHolder.shopLayout.visibility = View.GONE
                    }

                } else if (item.source.startsWith(BlogDetailConstants.labelEmbedded)) {
                    // Embedded rows bind only when item.charms is non-null. With null, nothing
                    // here is reset, so the holder keeps the views and listeners of the row it
                    // last showed.
                    val viewHolder = holder as BlogCharmViewHolder
                    val charm = item.charms

                    if (charm != null) {
                        // A null heading shows as "null", and a null description is rendered as
                        // the HTML text "null".
                        viewHolder.headingView.text = item.heading.toString()
                        setHtmlText(holder.itemView.context, viewHolder.contentView, item.description.toString())
                        bindCharm(charm, viewHolder)

                        // For subtitle "Artist" and title "Song" this gives "Artist featuring
                        // <b>Song</b>". An empty subtitle gives just "<b>Song</b>". Only the title
                        // is bold.
                        var songTitle = charm.subtitle + " featuring <b>" + charm.title + "</b>"
                        if (charm.subtitle == "")
                            songTitle = "<b>" + charm.title + "</b>"
                        // The title gets bold markup only; unlike setHtmlText, its links are not
                        // rewritten and no movement method is set.
                        viewHolder.titleView.text = Html.fromHtml(songTitle)
                        // A tap on the title is reported only when the charm has a boardId.
                        viewHolder.titleView.setOnClickListener {


                            if (charm.boardId != null) {
                                blogDetailEvents.onItemReported("charm_title", charm)
                            }

                        }

                        viewHolder.songView.text = charm.songName
                        viewHolder.movieView.text = charm.movieName
                        // A null boardId reaches onItemHidden as the string "null".
                        viewHolder.songView.setOnClickListener {
                            blogDetailEvents.onItemHidden(charm.boardId.toString(), charm)
                        }

                        // A null topTorreRenId throws here, which skips the image listener and
                        // the products below. An empty one leaves the movie view without a new
                        // listener.
                        if (charm.topTorreRenId!!.isNotEmpty()) {
                            viewHolder.movieView.setOnClickListener {
                                blogDetailEvents.onItemSaved(charm.topTorreRenId.toString(), charm)
                            }

                        }
                        // The image tap passes both the charm and its id to onItemSelected.
                        viewHolder.imageView.setOnClickListener {
                            blogDetailEvents.onItemSelected(charm, charm.id)
                        }

                        // Same grid-or-hide handling as the Instagram branch, using this charm
                        // holder's shop views.
                        if (!item.products.isNullOrEmpty()) {
                            viewHolder.shopLayout.visibility = View.VISIBLE
                            viewHolder.looksList.layoutManager =
                                GridLayoutManager(holder.itemView.context, 2)
                            val productList = item.products!!
                            viewHolder.looksList.adapter = BlogDetailAdapter2(productList,
                                object : BlogItemActionListener {
                                    override fun onActionSelected(
                                        cardId: String,
                                        productUrl: String,
                                        cardItem: FeedCard
                                    ) {
                                        try {

                                            if (productUrl.isNotEmpty()) {
                                                val builder = CustomTabsIntent.Builder()
                                                val customTabsIntent = builder.build()
                                                val packageName =
                                                    TorrerenUtils.getBrowserPackage(viewHolder.itemView.context)
                                                customTabsIntent.intent.setPackage(packageName)
                                                customTabsIntent.launchUrl(
                                                    viewHolder.itemView.context,
                                                    Uri.parse(productUrl)
                                                )

                                            }

                                            blogDetailEvents.onProductDetailsOpened(
                                                "Card_click_edit_ANapp",
                                                data.blogId.toString(),
                                                data.createdBy,
                                                data.redirectUrl,
                                                cardItem.cardId,
                                                cardItem.cardType,
                                                cardItem.title,
                                                productUrl,
                                                "Click"
                                            )
                                        } catch (e: ActivityNotFoundException) {
                                        }
                                    }

                                }, BlogDetailConstants.typeLooks,width, speed,dpr
                            )
                        } else {
                            viewHolder.shopLayout.visibility = View.GONE
                        }
                    }

                } else if (item.source.startsWith(BlogDetailConstants.labelLooks)) {
                    // Looks rows use a vertical list. An empty list clears the holder's adapter.
                    val viewHolder = holder as BlogLooksViewHolder
                    // The looks branch reads item.products, the same field the product branches
                    // read; only the type constant passed to BlogDetailAdapter2 differs.
                    val looksList = item.products
                    if (!looksList.isNullOrEmpty()) {
                        viewHolder.looksList.layoutManager =
                            CustomLinearLayoutManager(holder.itemView.context)
                        viewHolder.looksList.adapter = BlogDetailAdapter2(looksList,
                            object : BlogItemActionListener {
                                override fun onActionSelected(
                                    cardId: String,
                                    productUrl: String,
                                    cardItem: FeedCard
                                ) {
                                    // Same launch-then-report flow; an ActivityNotFoundException
                                    // skips onProductDetailsOpened.
                                    try {
                                        if (productUrl.isNotEmpty()) {
                                            val builder = CustomTabsIntent.Builder()
                                            val customTabsIntent = builder.build()
                                            val packageName =
                                                TorrerenUtils.getBrowserPackage(viewHolder.itemView.context)
                                            customTabsIntent.intent.setPackage(packageName)
                                            customTabsIntent.launchUrl(
                                                viewHolder.itemView.context,
                                                Uri.parse(productUrl)
                                            )

                                        }


                                        blogDetailEvents.onProductDetailsOpened(
                                            "Card_click_edit_ANapp",
                                            data.blogId.toString(),
                                            data.createdBy,
                                            data.redirectUrl,
                                            cardItem.cardId,
                                            cardItem.cardType,
                                            cardItem.title,
                                            productUrl,
                                            "Click"
                                        )
                                    } catch (e: ActivityNotFoundException) {
                                    }
                                }
                            }, BlogDetailConstants.typeLooks,width, speed,dpr
                        )
                    } else {
                        viewHolder.looksList.adapter = null
                    }

                } else if (item.source.startsWith(BlogDetailConstants.labelHashtag)) {
                    val viewHolder = holder as BlogHashtagViewHolder
                    val hashtagList = item.hashtags


                    if (!hashtagList.isNullOrEmpty()) {
                        // With HORIZONTAL orientation the span count is the number of rows. For
                        // example, 5 tags give 2 rows, 12 give 4, and 20 or more give 5.
                        val spanCount = when (hashtagList.size) {
                            in 1..3 -> 1
                            in 4..7 -> 2
                            in 8..10 -> 3
                            in 11..13 -> 4
                            else -> 5


                        }
                        viewHolder.hashtagList.layoutManager = StaggeredGridLayoutManager(
                            spanCount,
                            StaggeredGridLayoutManager.HORIZONTAL
                        )
                        // A fresh Charm() is passed in, and onHashtagClick reports the hashtag to
                        // onItemTagged with a null charm instead of the one it receives.
                        viewHolder.hashtagList.adapter = HashtagAdapter(hashtagList,
                            object : HashtagEvents {
                                // Each tap sends two calls: onItemTagged, then onShareRequested
                                // with the blog fields, the hashtag and "Click".
                                override fun onHashtagClick(hashtag: String, charm: Charm) {

                                    blogDetailEvents.onItemTagged(hashtag, null)
                                    blogDetailEvents.onShareRequested(
                                        "Edit_hashtag_clicked_ANapp",
                                        data.blogId.toString(),
                                        data.createdBy,
                                        data.redirectUrl,
                                        hashtag,
                                        "Click"

                                    )
                                }

                                // Left empty, so a more-tap in this hashtag list has no effect.
                                override fun onMoreClick(charm: Charm) {
                                }
                            }, Charm(), true, false
                        )

                    } else {
                        viewHolder.hashtagList.adapter = null
                    }


                } else if (item.source.startsWith(BlogDetailConstants.labelRelatedCharms)) {
                    val viewHolder = holder as BlogRelatedCharmsViewHolder

                    // belvaLor holds the article's related charms and is handed as is to
                    // CharmsRecyclerViewAdapter.
                    val belvaLor = item.relatedCharms
                    // An empty or null related list clears the holder's adapter.
                    if (!belvaLor.isNullOrEmpty()) {
                        val context = holder.itemView.context
                        // Maps ModelListView callbacks onto BlogDetailEvents. Callbacks with empty
                        // bodies are dropped, so those actions have no effect in this list.
                        val listener = object : ModelListView {
                            override fun onItemUpdated(type: String, section: Int, charm: Charm) {}
                            override fun onItemFavorited(type: String, charm: Charm) {
                                // Matches the embedded title tap: the charm is reported to
                                // onItemReported with the same "charm_title" tag.
                                blogDetailEvents.onItemReported("charm_title", charm)
                            }

                            override fun showImage(type: String) {}
                            override fun onItemAdded(charm: Charm?) {
                                // The argument list is evaluated first, and then charm ?: return
                                // leaves before onItemHidden runs, so a null charm produces no
                                // call.
                                blogDetailEvents.onItemHidden(charm?.boardId.toString(), charm ?: return)
                            }

                            override fun showResult(
                                section: Int,
                                paginationCount: Int,
                                prevId: String,
                                nextId: String,
                                charm: Charm?,
                                list: ArrayList<Charm>?
                            ) {

                            }

                            override fun onItemDeleted(hashtag: String, charm: Charm) {
                                blogDetailEvents.onItemTagged(hashtag, charm)
                            }

                            override fun onItemClicked(charm: Charm?) {

                            }

                            override fun onItemLoaded(charm: Charm) {
                                // Matches the embedded image tap: the charm and its id go to
                                // onItemSelected.
                                blogDetailEvents.onItemSelected(charm, charm.id)
                            }

                            override fun onItemSelected2(type: String, charm: Charm) {
                                // onItemSelected2 is reported as onItemLiked and onItemShared as
                                // onItemFollowed, both tagged "charm".
                                blogDetailEvents.onItemLiked("charm", charm)
                            }

                            override fun onItemShared(type: String, charm: Charm) {
                                blogDetailEvents.onItemFollowed("charm", charm)
                            }

                            override fun retryLoad() {

                            }

                            override fun isSubmitting(): Boolean {
                                // The nested adapter asks isSubmitting and is answered with
                                // hasMoreItems().
                                return blogDetailEvents.hasMoreItems()
                            }

                            override fun onLoginRequired() {
                                // Routed to the same onLoadMoreRequested call that the header's
                                // save icon uses.
                                blogDetailEvents.onLoadMoreRequested()
                            }
                        }
                        // The related list gets the adapter's own width, speed and dpr, so its
                        // images match the other rows.
                        val adapter =
                            CharmsRecyclerViewAdapter(belvaLor, context, listener, "save", false,width, speed,dpr,false)
                        viewHolder.relatedCharmsList.layoutManager =
                            CustomLinearLayoutManager(context)
                        viewHolder.relatedCharmsList.adapter = adapter
                        // setHasFixedSize tells RecyclerView that content changes do not resize
                        // this nested list, so it can skip a full relayout when items change.
                        viewHolder.relatedCharmsList.setHasFixedSize(true)
                    } else {
                        viewHolder.relatedCharmsList.adapter = null
                    }


                }

            }
        }catch (ex:Exception){

        }
    }

    /**
     * Returns a progressive, full-fetch image request for the supplied Uri.
     *
     * @param uri the Uri to use for the request
     *
     * @return the newly created request
     */
    private fun buildImageRequest(uri: Uri): com.facebook.imagepipeline.request.ImageRequest {
        val builder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri)
        builder.setProgressiveRenderingEnabled(true)
        // FULL_FETCH is Fresco's widest level, so the request may be served from memory, disk or
        // the network.
        builder.setLowestPermittedRequestLevel(com.facebook.imagepipeline.request.ImageRequest.RequestLevel.FULL_FETCH)
        return builder.build()
    }

    /**
     * Applies the display settings to the Drawee view, then attaches the controller. A null view
     * skips every step, including setController.
     */
    private fun configureImage(
        view: SimpleDraweeView?,
        hasLowResImage: Boolean,
        controller: com.facebook.drawee.interfaces.DraweeController?
    ) {
        // A zero fade makes a rebound image appear at once instead of cross-fading from the
        // recycled one.
        view?.hierarchy?.setFadeDuration(0)

        if (hasLowResImage) {
            // BlurTransformation is used as the progress drawable while the low-res and full
            // requests load.
            view?.hierarchy?.setProgressBarImage(BlurTransformation())

            // On failure, a refresh icon is drawn centred inside the view; tapping retries,
            // because bindCharm enables tap-to-retry.
            view?.hierarchy?.setFailureImage(
                R.drawable.ic_refresh_black_24dp,
                com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE
            )

        }

        view?.setController(controller)
    }

    private fun bindCharm(item: Charm, viewHolder: BlogCharmViewHolder) {

        // A non-zero charmId is preferred. For example, charmId 0 and id 42 give "42" in both crop
        // URLs.
        val uidFromUrl = if (item.charmId != 0) item.charmId else item.id


        val fullImageUrl = TorrerenUtils.buildCharmCropUrl(
            item.boundingBox, uidFromUrl.toString(),
            "original",
            item.modifiedOn.toString(),
            speed,
            width,
            dpr,
            item.charmType.toString(),
            item.openWithCategory
        )

        // Built from the same arguments as the full URL except "lazy" in place of "original", so
        // both requests point at the same crop.
        val lowResImageUrl = TorrerenUtils.buildCharmCropUrl(
            item.boundingBox, uidFromUrl.toString(),
            "lazy",
            item.modifiedOn.toString(),
            speed,
            width,
            dpr,
            item.charmType.toString(),
            item.openWithCategory
        )


        val fullImageRequest = buildImageRequest(Uri.parse(fullImageUrl))

        val lowResImageRequest = buildImageRequest(Uri.parse(lowResImageUrl))


        // setOldController lets Fresco reuse the controller already on the recycled image view.
        // The low-res request is shown until the full request finishes.
        val controller =
            com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setAutoPlayAnimations(true)
                ?.setOldController(viewHolder.imageView.controller)
                ?.setLowResImageRequest(lowResImageRequest)
                ?.setImageRequest(fullImageRequest)
                ?.build()

        // Always true here, so every charm image gets the blur placeholder and the failure icon.
        val hasLowResImage = true

        configureImage(viewHolder.imageView, hasLowResImage, controller)
    }

    /**
     * Moves a URLSpan's range and flags onto a LinkClickSpan, so taps go through openDeepLink and
     * keep the same text range.
     */
    private fun replaceUrlSpan(context: Context, builder: SpannableStringBuilder, span: URLSpan) {
        // Start, end and flags are read before removeSpan, because a removed span no longer has a
        // position in the builder.
        val start = builder.getSpanStart(span)
        val end = builder.getSpanEnd(span)
        val flags = builder.getSpanFlags(span)
        val clickableSpan = LinkClickSpan(span, context)

        builder.setSpan(clickableSpan, start, end, flags)
        builder.removeSpan(span)
    }


    /**
     * Renders html into view with every link rewritten as a LinkClickSpan. Without the movement
     * method set at the end, the spans would draw but never receive taps.
     */
    private fun setHtmlText(context: Context, view: TextView, html: String) {
        // FROM_HTML_MODE_LEGACY on API 24 and later; older versions use the single-argument call
        // with its default legacy parsing.
        val sequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }

        val trimmedSequence = sequence
        val strBuilder = SpannableStringBuilder(trimmedSequence)
        // getSpans returns a copied array, so adding and removing spans inside the loop does not
        // change what the loop visits.
        val urls = strBuilder.getSpans(0, trimmedSequence!!.length, URLSpan::class.java)
        for (span in urls) {
            replaceUrlSpan(context, strBuilder, span)
        }
        view.text = strBuilder
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    // The first row is the blog header; the articles follow it.
    override fun getItemCount(): Int {
            // Three articles give four rows. An empty list gives zero, which hides the header as
            // well.
            return if (itemList.size > 0) itemList.size + 1 else 0

    }

    /**
     * Must stay in step with bindItem: the same labels, tested in the same order, with the first
     * matching prefix deciding the view type.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return BlogDetailConstants.typeNone

        } else {
            if (itemList[position - 1].source.startsWith(BlogDetailConstants.labelRanking)) {
                return BlogDetailConstants.typeRanking

            } else if (itemList[position - 1].source.startsWith(BlogDetailConstants.labelFocused)) {
                return BlogDetailConstants.typeFocused
            } else if (itemList[position - 1].source.startsWith(BlogDetailConstants.labelInstagram)) {
                return BlogDetailConstants.typeInstagram
            } else if (itemList[position - 1].source.startsWith(BlogDetailConstants.labelEmbedded)) {
                return BlogDetailConstants.typeEmbedded
            } else if (itemList[position - 1].source.startsWith(BlogDetailConstants.labelLooks)) {
                return BlogDetailConstants.typeLooks
            } else if (itemList[position - 1].source.startsWith(BlogDetailConstants.labelHashtag)) {
                return BlogDetailConstants.typeHashtag
            } else if (itemList[position - 1].source.startsWith(BlogDetailConstants.labelRelatedCharms)) {
                return BlogDetailConstants.typeRelatedCharms
            }
        }
        // A source that matches no label, or is null, gets a ranking holder. bindItem then matches
        // no branch and leaves that holder unbound.
        return BlogDetailConstants.typeRanking
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            // The header needs no article, so a blank Article() fills the parameter and bindItem
            // ignores it.
            bindItem(holder, Article(), position)
        } else {
            val item = itemList[position - 1]

            bindItem(holder, item, position)
        }
    }

    /**
     * Inflates one layout for each view type, without attaching it to parent, as RecyclerView
     * requires. Any type not listed here falls back to the header layout and holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {

        if (viewType == BlogDetailConstants.typeNone) {
            return BlogTopViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.blog_detail_item,
                    parent,
                    false
                )
            )
        } else if (viewType == BlogDetailConstants.typeRanking) {
            return BlogRankingViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.blog_detail_ranking_item,
                    parent,
                    false
                )
            )
        } else if (viewType == BlogDetailConstants.typeFocused) {
            return BlogProductViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.blog_detail_product_item,
                    parent,
                    false
                )
            )
        } else if (viewType == BlogDetailConstants.typeInstagram) {
            return BlogInstaViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.blog_detail_insta_item,
                    parent,
                    false
                )
            )
        } else if (viewType == BlogDetailConstants.typeEmbedded) {
            return BlogCharmViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.blog_detail_charm_item,
                    parent,
                    false
                )
            )
        } else if (viewType == BlogDetailConstants.typeLooks) {
            return BlogLooksViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.blog_detail_look_item,
                    parent,
                    false
                )
            )
        } else if (viewType == BlogDetailConstants.typeHashtag) {
            return BlogHashtagViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.blog_detail_hashtags_item,
                    parent,
                    false
                )
            )
        } else if (viewType == BlogDetailConstants.typeRelatedCharms) {
            return BlogRelatedCharmsViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.blog_detail_related_charms_item,
                    parent,
                    false
                )
            )
        } else {
            return BlogTopViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.blog_detail_item,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Replaces URLSpan clicks: a non-empty URL goes to TorrerenUtils.openDeepLink with the context
     * captured when the text was set.
     */
    private class LinkClickSpan(private val span: URLSpan, private val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            val url = span.url
            if(!url.isNullOrEmpty())
                TorrerenUtils.openDeepLink(span.url, context)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // super keeps the link colour from the paint; only the underline is removed.
            ds.isUnderlineText = false
        }
    }

}
