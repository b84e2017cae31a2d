/*
 * Adapts a list of FeedCard items into RecyclerView rows, using one of three layouts picked once
 * by the constructor's viewType. Each bind builds an image URL from width, speed and dpr and loads
 * it through Fresco, fills the title, site, description and 1-based rank, and shows at most one
 * corner label. Description HTML has its URL spans replaced with clickable spans that open deep
 * links. Taps on a row go to eventListener with the card's id, url and the card itself.
 */
package com.torreren.android.ui.blogs.blogdetail.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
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
import android.widget.TextView
import com.torreren.android.R
import com.torreren.android.d.e.a.trendingblogs.FeedCard
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo

class BlogDetailAdapter2(
        private val list: ArrayList<FeedCard>,
        private val eventListener: BlogItemActionListener,
        private val viewType: Int,
        private val width: Int,
        private val speed: String,
        private val dpr: String) : androidx.recyclerview.widget.RecyclerView.Adapter<BlogDetailAdapter2.ItemViewHolder>() {


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, list[position], position)
    }

    /**
     * The layout depends on the adapter's own viewType, not the parameter, so every row uses the
     * same layout. Any unknown value falls back to the ranking layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        if (this.viewType == BlogDetailConstants.typeRanking) {
            return ItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.blog_detail_ranking_list_item, parent, false))
        } else if (this.viewType == BlogDetailConstants.typeFocused) {
            return ItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.blog_detail_product_list_item, parent, false))
        } else if (this.viewType == BlogDetailConstants.typeLooks) {
            return ItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.blog_detail_look_card, parent, false))
        }
        return ItemViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.blog_detail_ranking_list_item, parent, false))
    }

    /**
     * If any step throws, the rest of the bind is skipped without notice. Fields set before that
     * step keep their new values, and fields after it keep whatever a recycled holder last showed.
     */
    private fun bindItem(holder: ItemViewHolder, item: FeedCard, index: Int) {
        try {
            // Looks cards request half the width, so a width of 1080 asks for a 540-wide image.
            val requiredwidth = if (viewType == BlogDetailConstants.typeLooks) width / 2 else width
            loadImage(TorrerenUtils.buildSimpleImageUrl(item.imgUrl
                    ?: "", "original", speed, dpr
                    , requiredwidth), holder)

            // The listener is replaced on every bind so it captures this row's item. A null id or
            // url is passed as an empty string.
            holder.itemView.setOnClickListener {
                eventListener.onActionSelected(item.cardId ?: "", item.url ?: "", item)
            }
            // A heading is shown only in the focused layout and only when it is non-empty.
            // Otherwise it is hidden, so a recycled row never keeps an old heading.
            if (!item.heading.isNullOrEmpty() && viewType == BlogDetailConstants.typeFocused) {
                holder.heading.text = Html.fromHtml(TorrerenUtils.formatTitle(item.heading ?: ""))
                holder.heading.visibility = View.VISIBLE
            } else {
                holder.heading.visibility = View.GONE
            }
            holder.itemSite.text = TorrerenUtils.extractKeywordBrand(item.url ?: "")
            setHtmlText(holder.itemView.context,holder.contentText, TorrerenUtils.formatTitle(item.description ?: ""))
            holder.itemName.text = Html.fromHtml(TorrerenUtils.formatTitle(item.title ?: ""))
            // Positions are zero-based, so position 0 shows "1".
            holder.number.text = (index + 1).toString()
            //show label text
            holder.labelTopLeft.visibility = View.GONE
            holder.labelTopRight.visibility = View.GONE
            holder.labelBottomLeft.visibility = View.GONE
            holder.labelBottomRight.visibility = View.GONE
            // All four labels were hidden above because a recycled holder may still show a label
            // from an earlier card. Only the first listed position is used, and an unrecognised
            // position leaves every label hidden.
            if (!item.cardLabel.isNullOrEmpty() && !item.cardLabelPositions.isNullOrEmpty()) {
                when (item.cardLabelPositions!![0]) {
                    "label_top_left" -> {
                        holder.labelTopLeft.text = item.cardLabel
                        holder.labelTopLeft.visibility = View.VISIBLE
                    }
                    "label_top_right" -> {
                        holder.labelTopRight.text = item.cardLabel
                        holder.labelTopRight.visibility = View.VISIBLE
                    }
                    "label_bottom_left" -> {
                        holder.labelBottomLeft.text = item.cardLabel
                        holder.labelBottomLeft.visibility = View.VISIBLE
                    }
                    "label_bottom_right" -> {
                        holder.labelBottomRight.text = item.cardLabel
                        holder.labelBottomRight.visibility = View.VISIBLE
                    }
                }
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * A null or empty URL skips the request entirely, leaving the holder's previous controller and
     * image in place. The request enables progressive rendering, tap-to-retry and animation
     * autoplay. The hierarchy settings are applied again on every bind.
     */
    private fun loadImage(url: String?, holder: ItemViewHolder) {
        if (!url.isNullOrEmpty()) {
            val requestBuilder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            requestBuilder.setProgressiveRenderingEnabled(true)
            val imageRequest = requestBuilder.build()
            val listener = ImageLoadListener(holder)
            val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setTapToRetryEnabled(true)
                    .setImageRequest(imageRequest)
                    .setControllerListener(listener)
                    .setAutoPlayAnimations(true)
                    .build()
            holder.image.hierarchy?.setFadeDuration(0)
            holder.image.hierarchy?.setProgressBarImage(BlurTransformation())
            holder.image.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp,
                    ScalingUtils.ScaleType.CENTER_INSIDE)
            holder.image.controller = controller
        }
    }

    /**
     * itemName and itemSite are asserted non-null, so every inflated layout must contain them or
     * the holder constructor throws. The other views may be null in layouts that lack them.
     */
    inner class ItemViewHolder(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {
        val image = v.findViewById<SimpleDraweeView>(R.id.imageView)
        val contentText = v.findViewById<TextView>(R.id.tv_content)
        val number = v.findViewById<TextView>(R.id.tv_number)
        val itemName = v.findViewById<TextView>(R.id.txtItemName)!!
        val itemSite = v.findViewById<TextView>(R.id.txtItemSite)!!
        val heading = v.findViewById<TextView>(R.id.tv_heading)
        val labelTopLeft = v.findViewById<TextView>(R.id.card_labels_top_left)
        val labelTopRight = v.findViewById<TextView>(R.id.card_labels_top_right)
        val labelBottomLeft = v.findViewById<TextView>(R.id.card_labels_bottom_left)
        val labelBottomRight = v.findViewById<TextView>(R.id.card_labels_bottom_right)
    }

    /**
     * Once the final image is set, the image view's background turns white. On failure nothing
     * changes here, and the failure drawable set in loadImage is shown.
     */
    private class ImageLoadListener(private val holder: ItemViewHolder) : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, info: Animatable?) {
            holder.image.setBackgroundColor(Color.WHITE)
        }

        override fun onFailure(id: String?, throwable: Throwable?) {

        }
    }


    /**
     * From API 24 the HTML is parsed in legacy mode, and on older releases with the one-argument
     * call. The result is copied into a mutable builder so its spans can be replaced.
     * LinkMovementMethod is needed for the clickable spans to receive taps.
     */
    private fun setHtmlText(context: Context,htmlTextView: TextView, html: String) {
        val sequence: CharSequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
        val strBuilder = SpannableStringBuilder(sequence)
        val urls =
                strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (span in urls) {
            replaceUrlSpan(context, strBuilder, span)
        }
        htmlTextView.text = strBuilder
        htmlTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The new span copies the original's start, end and flags so it covers the same text with the
     * same behaviour. The URLSpan is then removed so only the replacement reacts to a tap.
     */
    private fun replaceUrlSpan(context: Context, strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable: ClickableSpan = object : UrlClickSpan(span, context) {}
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    /**
     * Opens the span's URL with TorrerenUtils.openDeepLink when the URL is non-empty.
     */
    internal open class UrlClickSpan(private val span: URLSpan, private val context: Context) :
            ClickableSpan() {
        override fun onClick(widget: View) {
            if (span != null && !span.url.isNullOrEmpty()) {
                TorrerenUtils.openDeepLink(span.url, context)
            }
        }

        /**
         * The superclass applies the link colour and underline, and the underline is then turned
         * off so links keep only their colour.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
