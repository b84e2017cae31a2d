/*
 * Shows a list of activity notifications in a RecyclerView, using a small row, a large row or a
 * trailing progress/retry footer for each item. Each message is a template whose title, sender and
 * receiver placeholders become HTML anchors whose query strings carry a content type and id. The
 * text's links are swapped for click handlers that pass those values to openContent, which starts
 * the matching screen. Avatar and thumbnail URLs are built from the content type and loaded with
 * Fresco. A sentinel item with campaignId "-1" marks the footer, which showProgress and
 * hideProgress add and remove at the list's end.
 */
package com.torreren.android.notification.model

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView

import com.torreren.android.R
import com.torreren.android.feed.model2.NotificationData
import com.torreren.android.ui.askquestion.answer.view.AnswerActivity
import com.torreren.android.ui.blogs.blogdetail.view.BlogDetailActivity
import com.torreren.android.ui.boards.activity.view.BoardDetailActivity
import com.torreren.android.ui.charms.charmdetail.view.DorroNiaFragment
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.activities.view.ActivitiesNavigator
import com.torreren.android.ui.videos.videodetails.view.VideoDetailsActivity
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * itemList is held by reference and changed in place by showProgress, hideProgress and bindItem.
 * userId is the viewer, whose own profile is never reopened. imageSize sets the large-row image
 * size, and speed and dpr are passed through to the image URL builders.
 */
class ActivityFeedAdapter(
    private var itemList: ArrayList<NotificationData>,
    private var userId: String,
    private var eventListener: ActivitiesNavigator,
    selectedType: String, private val imageSize: Int, private val speed: String,
    private val dpr: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Delegates to bindItem, which tells footer from content by the item's own fields rather than
     * by the holder's view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val n: NotificationData = itemList[position]
        bindItem(holder, n, position)
    }

    /**
     * Maps the codes from getItemViewType to layouts: the constant named baseCount gives the
     * progress footer, retryLimit gives the large row, and pageLimit or any other code gives the
     * small row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder = if (viewType == NotificationTypes.baseCount) {
            HomeFeedAdapter.ProgressViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_row_progress, parent, false)
            )
        } else if (viewType == NotificationTypes.pageLimit) {
            SmallViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_activity_small_item, parent, false)

            )
        } else if (viewType == NotificationTypes.retryLimit) {
            BigViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_activity_big_item, parent, false)

            )
        } else {
            SmallViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_activity_small_item, parent, false)

            )
        }
        return viewHolder
    }


    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * A campaignId of "-1" marks the footer sentinel. Otherwise activities in
     * userNotificationTypes get the small row, those in notificationTypes the large row, and
     * activities in neither list also get the small row. An activity in both lists gets the small
     * row, because that check runs first.
     */
    override fun getItemViewType(position: Int): Int {
        return if (itemList[position].campaignId.equals("-1")) {
            NotificationTypes.baseCount
        } else {
            if (NotificationTypes.userNotificationTypes.contains(itemList[position].activity)) {
                NotificationTypes.pageLimit
            } else if (NotificationTypes.notificationTypes.contains(itemList[position].activity)) {
                NotificationTypes.retryLimit
            } else {
                NotificationTypes.pageLimit
            }
        }
    }

    /**
     * Binds one row. For the footer, a contentId of "-1" shows the retry view, whose click calls
     * goBack2 on the navigator; any other contentId shows the spinner. Content rows go through
     * bindRow with an image size of 60 for small rows and imageSize minus 100 for large rows, so
     * an imageSize of 400 gives 300.
     */
    private fun bindItem(holder: RecyclerView.ViewHolder, item: NotificationData, position: Int) {
        try {
            // Rewrites the stored item in place, so every later bind and click on this item treats
            // a collab as a board. openContent's collab branch is then reached only through the
            // invite-activity check in bindRow's image click.
            if (item.contentType.equals("collab")) {
                item.contentType = "board"
            }
            if (item.campaignId == "-1") {
                // The cast holds because getItemViewType gave this position the footer type from
                // the same campaignId test.
                val pc = holder as HomeFeedAdapter.ProgressViewHolder
                if (item.contentId == "-1") {
                    pc.retryView.visibility = View.VISIBLE
                    pc.progressView.visibility = View.GONE
                    pc.retryView.setOnClickListener { eventListener.goBack2() }
                } else {
                    pc.retryView.visibility = View.GONE
                    pc.progressView.visibility = View.VISIBLE
                }
                return
            }
            if (holder is SmallViewHolder) {

                val pc = holder as SmallViewHolder
                bindRow(
                    holder.itemView.context,
                    item,
                    pc.profileImage,
                    pc.contentText,
                    pc.contentImage,
                    60
                )
            } else if (holder is BigViewHolder) {
                val pc = holder as BigViewHolder
                bindRow(
                    holder.itemView.context,
                    item,
                    pc.profileImage,
                    pc.contentText,
                    pc.contentImage,
                    imageSize - 100
                )
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Starts the screen for a content type and id taken from a tapped link or image. Nothing
     * happens if either value is null or empty, or if the type is not one handled below. Question
     * and answer both open the answer screen, keyed by questionId.
     */
    private fun openContent(type: String?, id: String?, context: Context): Boolean {

        if (!type.isNullOrEmpty() && !id.isNullOrEmpty()) {
            when (type) {
                "question" -> {
                    val intent = Intent(context, AnswerActivity::class.java)
                    intent.putExtra("fromViewAll", true)
                    intent.putExtra("questionId", id)
                    intent.putExtra("fromList", false)
                    context.startActivity(intent)
                }
                "collab" -> {
                    eventListener.openSignIn()
                }
                "blog" -> {
                    val intent = Intent(context, BlogDetailActivity::class.java)
                    intent.putExtra("type", "single")
                    intent.putExtra("blogId", id)
                    context.startActivity(intent)

                }
                "answer" -> {
                    val intent = Intent(context, AnswerActivity::class.java)
                    intent.putExtra("fromViewAll", true)
                    intent.putExtra("questionId", id)
                    intent.putExtra("fromList", false)
                    context.startActivity(intent)
                }
                "card" -> {
                    // For cards the id is the product URL itself. It opens in a custom tab limited
                    // to the package from getBrowserPackage, and an ActivityNotFoundException is
                    // caught, so the tap then does nothing.
                    try {
                        if (!id.isNullOrEmpty()) {
                            val builder = CustomTabsIntent.Builder()
                            val customTabsIntent = builder.build()
                            customTabsIntent.intent.setPackage(
                                TorrerenUtils.getBrowserPackage(
                                    context
                                )
                            )
                            customTabsIntent.launchUrl(context, Uri.parse(id))
                        }
                    } catch (e: ActivityNotFoundException) {

                    }
                }
                "board" -> {
                    val intent = Intent(context, BoardDetailActivity::class.java)
                    intent.putExtra("boardId", id)
                    intent.putExtra("selectedType", "user")
                    intent.putExtra("isAnotherUser", "search")
                    context.startActivity(intent)
                }
                "charm" -> {

                    val intent = Intent(context, DorroNiaFragment::class.java)
                    // toInt throws NumberFormatException when the id is not numeric.
                    intent.putExtra("CHARMID", id.toInt())
                    context.startActivity(intent)
                }
                "video" -> {
                    val intent = Intent(context, VideoDetailsActivity::class.java)
                    intent.putExtra("videoId", id)
                    // Only the id is known here, so the URL and name extras go as empty strings.
                    intent.putExtra("videoUrl", "")
                    intent.putExtra("videoName", "")
                    context.startActivity(intent)

                }
                "user" -> {
                    // Tapping the viewer's own name or avatar does nothing, because the id matches
                    // the adapter's userId.
                    if (id != userId) {
                        val intent = Intent(context, UserProfileActivity::class.java)
                        intent.putExtra("userId", id)
                        context.startActivity(intent)
                    }
                }
            }
        }

        return false
    }


    /**
     * Builds a Fresco controller for url with progressive rendering, tap-to-retry and animation
     * autoplay. The fade duration is zero, so images appear without a fade-in, and a failed load
     * shows the refresh icon centered inside the view. If view is null, the hierarchy and
     * controller assignments are skipped.
     */
    private fun loadImage(url: String, view: SimpleDraweeView?) {
        val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
        imageRequestBuilder.setProgressiveRenderingEnabled(true)
        val request = imageRequestBuilder.build()
        val builder = Fresco.newDraweeControllerBuilder()
        builder.setTapToRetryEnabled(true)
        builder.setImageRequest(request)
        builder.setAutoPlayAnimations(true)
        val controller = builder.build()
        view?.hierarchy?.setFadeDuration(0)
        view?.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)
        view?.controller = controller
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same start, end and flags. The text still
     * looks linked, but a tap goes through openContent instead of opening the URL. The URLSpan is
     * removed because it is clickable too and could otherwise be the span that handles the tap.
     */
    private fun makeLinkClickable(
        context: Context,
        strBuilder: SpannableStringBuilder,
        span: URLSpan
    ) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable = object : ClickableSpan() {
            override fun onClick(view: View) {
                // The link carries the target's type and id as query parameters
                if (span != null && !span.url.isNullOrEmpty()) {
                    try {

                        // For a query such as type=card&id=<encoded URL>, getQueryParameter
                        // decodes the id back to the product URL that bindRow encoded. For
                        // type=user&id=42, openContent gets "user" and "42".
                        val url = Uri.parse(span.url)
                        val mediaType = url.getQueryParameter("type")
                        val mediaId = url.getQueryParameter("id")
                        openContent(mediaType, mediaId, context)

                    } catch (e: Exception) {

                    }
                }
            }

            // Keeps the default link color but drops the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    /**
     * Parses html into spans, using FROM_HTML_MODE_LEGACY from API 24 on and the one-argument form
     * before that. The result is copied into a SpannableStringBuilder because Spanned has no
     * methods to add or remove spans, and every URLSpan across the whole text is then converted.
     */
    private fun setHtmlText(context: Context, tv: TextView, html: String?) {
        val sequence: Spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(html)
            }
        val strBuilder = SpannableStringBuilder(sequence)
        val urls =
            strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (span in urls) {
            makeLinkClickable(context, strBuilder, span)
        }
        tv.text = strBuilder
        tv.movementMethod = LinkMovementMethod.getInstance() // without LinkMovementMethod, link can not click
    }


    /**
     * Appends the footer sentinel, a NotificationData with campaignId "-1", unless the list is
     * empty or already ends with one, so repeated calls add at most one footer. With five items,
     * the footer is added and announced at position 5.
     */
    fun showProgress() {
        if (itemList.size > 0) {
            if (itemList[itemList.size - 1].campaignId != "-1") {
                val b = NotificationData()
                b.campaignId = "-1"
                itemList.add(b)
                notifyItemInserted(itemList.size - 1)
            }
        }
    }

    /**
     * Removes a trailing sentinel if there is one. After removal the size equals the removed
     * index, so with six items index 5 is removed and notifyItemRemoved(5) reports the right
     * position.
     */
    fun hideProgress() {
        if (itemList.size > 0) {
            if (itemList[itemList.size - 1].campaignId == "-1") {
                itemList.removeAt(itemList.size - 1)
                notifyItemRemoved(itemList.size)
            }
        }
    }

    /**
     * Fills one content row: the avatar, the message text with tappable names and title, an
     * optional thumbnail scaled by size, and the click handlers.
     */
    private fun bindRow(
        context: Context,
        item: NotificationData,
        profileImage: SimpleDraweeView,
        contentText: TextView,
        contentImage: SimpleDraweeView,
        size: Int
    ) {
        // If the chosen user list is null or empty, or its first user has no picture, a fixed
        // default avatar URL is used instead.
        var profile: String
        // Messages that start with the receiver placeholder show the receiver's avatar
        profile = if ((item.message ?: "").startsWith(NotificationTypes.templateReceiver)) {
            if (!item.receiverUsers.isNullOrEmpty()) {
                if (!item.receiverUsers!![0].profilePic.isNullOrEmpty()) {
                    item.receiverUsers!![0].profilePic.toString()
                } else {
                    "https://assets.cdn.example/image/fetch/w_80,h_80,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/https://avatars.example/default/photo.webp"
                }
            } else {
                "https://assets.cdn.example/image/fetch/w_80,h_80,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/https://avatars.example/default/photo.webp"
            }
        } else {
            if (!item.activityUsers.isNullOrEmpty()) {
                if (!item.activityUsers!![0].profilePic.isNullOrEmpty()) {
                    item.activityUsers!![0].profilePic.toString()
                } else {
                    "https://assets.cdn.example/image/fetch/w_80,h_80,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/https://avatars.example/default/photo.webp"
                }
            } else {
                "https://assets.cdn.example/image/fetch/w_80,h_80,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/https://avatars.example/default/photo.webp"
            }
        }
        // The chosen URL, including the default, goes through buildAvatarUrl with 100 and dpr
        // before it is loaded.
        profile = TorrerenUtils.buildAvatarUrl(profile, 100, dpr)
        TorrerenUtils.loadUserImage(profile, profileImage)
        var content = item.message ?: ""
        // Each placeholder present becomes an anchor whose href query holds the type and id that
        // makeLinkClickable reads back later. The title links to the content itself, while sender
        // and receiver link with type user. replace swaps every occurrence, and a placeholder with
        // no matching user list stays in the text unchanged.
        if (content.isNotEmpty()) {
            if (content.contains(NotificationTypes.templateTitle)) {
                var link =
                    "<a href=\"http://www.links.example?type=${item.contentType ?: ""}&id=${item.contentId}\"><b>${item.title}</b></a>"
                // Cards link by their product URL instead of contentId. Uri.encode keeps the URL's
                // own ? and & from splitting the outer query, and the title goes through
                // formatTitle.
                if (item.contentType == "card") {
                    link =
                        "<a href=\"http://www.links.example?type=${item.contentType ?: ""}&id=${Uri.encode(item.productUrl)}\"><b>${TorrerenUtils.formatTitle(
                            item.title
                        )}</b></a>"
                }
                content = content.replace(NotificationTypes.templateTitle, link)
            }
            if (content.contains(NotificationTypes.templateSender)) {
                if (!item.activityUsers.isNullOrEmpty()) {
                    // The name is title-cased and HTML-escaped before it goes between the bold
                    // tags.
                    val link = "<a href=\"http://www.links.example?type=user&id=${item.activityUsers!![0].userId}\"><b>${TextUtils.htmlEncode(TorrerenUtils.titleCaseEachWord(item.activityUsers!![0].name?:""))}</b></a>"
                    content = content.replace(NotificationTypes.templateSender, link)
                }
            }
            if (content.contains(NotificationTypes.templateReceiver)) {
                try {
                    if (!item.receiverUsers.isNullOrEmpty()) {
                        val link = "<a href=\"http://www.links.example?type=user&id=${item.receiverUsers!![0].userId}\"><b>${TextUtils.htmlEncode(TorrerenUtils.titleCaseEachWord(item.receiverUsers!![0].name?:""))}</b></a>"
                        content = content.replace(NotificationTypes.templateReceiver, link)
                    }
                } catch (e: Exception) {

                }

            }
        }
        setHtmlText(context, contentText, content)
        //set image if any
        if (item.showImage == true) {
            contentImage.visibility = View.VISIBLE
            var image: String = item.imageUrl ?: ""
            when (item.contentType) {
                "card" -> {
                    // contentId must parse as an Int here. A null or non-numeric id throws, and
                    // bindItem's catch ends the bind, leaving the image and click handlers unset.
                    val cropPrams = "?tr=w-$size,ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"
                    image = TorrerenUtils.buildImageUrlForLocation(
                        "lk",
                        cropPrams,
                        item.contentId!!.toInt(),
                        "original",
                        "",
                        speed,
                        dpr
                    )
                }
                "charm" -> {
                    image = TorrerenUtils.buildCharmCropUrl(
                        item.bondingBox,
                        item.contentId.toString(),
                        "original",
                        item.modifiedOn.toString(),
                        speed,
                        size,
                        dpr,
                        item.contentType.toString(),
                        item.charmSource
                    )
                }
                "video" -> {
                    image = TorrerenUtils.buildVideoThumbUrl(
                        item.contentId ?: "",
                        "original",
                        speed,
                        dpr,
                        item.modifiedOn,
                        size
                    )
                }
                "board" -> {
                    // A board with no imageUrl hides the thumbnail view.
                    if (!image.isNullOrEmpty()) {
                        image = TorrerenUtils.buildBoardImageUrl(
                            image,
                            item.contentId?.toInt(),
                            "original",
                            item.modifiedOn,
                            speed,
                            dpr,
                            size
                        )
                    } else {
                        contentImage.visibility = View.GONE
                    }
                }
                "user" -> {
                    // User content shows the first receiver's picture as it is, or the same
                    // default avatar if none exists. Unlike the profile avatar, it does not pass
                    // through buildAvatarUrl.
                    image =
                        if (!item.receiverUsers.isNullOrEmpty() && !item.receiverUsers!![0].profilePic.isNullOrEmpty()) {
                            item.receiverUsers!![0].profilePic!!
                        } else {
                            "https://assets.cdn.example/image/fetch/w_80,h_80,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/https://avatars.example/default/photo.webp"
                        }
                }
                "blog" -> {
                    image = TorrerenUtils.buildArticleImageUrl(
                        item.imageUrl.toString(),
                        "original",
                        speed,
                        dpr,
                        size
                    )
                }
                "photo" -> {
                    image = TorrerenUtils.buildImageUrlFromPath(
                        item.imageUrl.toString(),
                        "original",
                        speed,
                        dpr,
                        size
                    )
                }
            }
            loadImage(image, contentImage)
        } else {
            contentImage.visibility = View.GONE
        }
        //set on click
        profileImage.setOnClickListener {
            // Opens the profile of the same user whose avatar was chosen above. A missing user
            // list throws on !!, and the catch makes the tap do nothing.
            try {
                val user: String =
                    if ((item.message ?: "").startsWith(NotificationTypes.templateReceiver)) {
                        item.receiverUsers!![0].userId ?: ""
                    } else {
                        item.activityUsers!![0].userId ?: ""
                    }
                openContent("user", user, context)
            } catch (e: Exception) {

            }
        }
        // Collab-invite activities open the collab branch of openContent. Cards open their
        // productUrl, and every other item opens by contentType and contentId.
        contentImage.setOnClickListener {
            if ((item.activity ?: "") == NotificationTypes.collabRequestInviteUser) {
                openContent("collab", item.contentId, context)
            } else {
                if (item.contentType == "card") {
                    openContent(item.contentType, item.productUrl, context)
                } else {
                    openContent(item.contentType, item.contentId, context)
                }
            }
        }
    }

    /**
     * Both layouts use the same three view ids, which lets bindRow serve both holders.
     */
    class SmallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var profileImage: SimpleDraweeView = itemView.findViewById(R.id.ivProfile)
        var contentText: TextView = itemView.findViewById(R.id.tvContent)
        var contentImage: SimpleDraweeView = itemView.findViewById(R.id.ivContent)

    }

    /**
     * Besides the three views shared with SmallViewHolder, this holder also finds the action
     * layout and the reject and accept labels.
     */
    internal class BigViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var profileImage: SimpleDraweeView = itemView.findViewById(R.id.ivProfile)
        var contentText: TextView = itemView.findViewById(R.id.tvContent)
        var contentImage: SimpleDraweeView = itemView.findViewById(R.id.ivContent)
        val actionLayout: LinearLayout = itemView.findViewById(R.id.llAction)
        val reject: TextView = itemView.findViewById(R.id.tvReject)
        val accept: TextView = itemView.findViewById(R.id.tvAccept)

    }
}
