package com.torreren.android.feed.holder

import android.annotation.SuppressLint
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torreren.android.R
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.feed.constants.Constants
import com.torreren.android.addphoto.view.ProductSuggestionView
import com.torreren.android.feed.widgets.HomeFeedAdapter
import com.torreren.android.ui.charms.charmdetail.view.adapter.ClickListener
import com.torreren.android.ui.charms.charmdetail.view.adapter.LetterAdapter
import com.torreren.android.utils.TorrerenUtils as TextFormatUtils
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.ItemOffsetDecoration
import com.torreren.android.utils.ShimmerControllerListener
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

import kohii.v1.media.MediaItem
import kohii.v1.media.VolumeInfo

import java.util.ArrayList
import java.util.Locale

import kohii.v1.core.Manager
import kohii.v1.core.Scope
import kohii.v1.core.Binder
import kohii.v1.core.Playback
import kohii.v1.exoplayer.Kohii
import kohii.v1.exoplayer.internal.getVolumeInfo

/**
 * Adapter over a shared, in-place-mutated list of CardDetails. A card whose photoId is "-1" is the
 * loading footer row; every other card is a photo or video post.
 */
@SuppressLint("SetTextI18n")
class CharmFeedAdapter(
    private val kohii: Kohii,
    private val items: ArrayList<CardDetails>,
    private val width: Int,
    private val speed: String,
    private val dpi: String,
    val looksEvent: ProductSuggestionView,
    private val selectedPage: String,
    private val showCharmLabel: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, video cards skip creating and binding a player but still show the thumbnail and
     * icons.
     */
    private var playbackPaused = false

    /**
     * Does nothing for a null or empty URL. A shimmer listener is attached only when mainLayout is
     * given, and also uses blurImage if that is present too. The controller is replaced on every
     * call, so a recycled view never keeps the previous card's request.
     */
    private fun loadThumbnail(
        url: String?, thumbnailImageView: SimpleDraweeView, mainLayout: ShimmerFrameLayout?,
        blurImage: ImageView?, imageType: String?
    ) {
        if (url.isNullOrEmpty()) return
        var shimmerControllerListener: ShimmerControllerListener? = null
        when {
            mainLayout != null && blurImage != null -> {
                shimmerControllerListener = ShimmerControllerListener(mainLayout, blurImage)
            }
            mainLayout != null -> {
                shimmerControllerListener = ShimmerControllerListener(mainLayout)
            }
        }
        val req = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setRotationOptions(com.facebook.imagepipeline.common.RotationOptions.autoRotate())
            .setProgressiveRenderingEnabled(true)
            .build()

        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setImageRequest(req)
            .setAutoPlayAnimations(true)
            .setControllerListener(shimmerControllerListener)
            .build()

        thumbnailImageView.hierarchy?.setFadeDuration(0)
        // Any imageType other than "small", including null, gets the default placeholder.
        if (imageType != "small") {
            thumbnailImageView.hierarchy?.setProgressBarImage(BlurTransformation(), ScalingUtils.ScaleType.CENTER_INSIDE)
        } else {
            thumbnailImageView.hierarchy?.setProgressBarImage(BlurTransformation(20), ScalingUtils.ScaleType.CENTER_INSIDE)
        }
        thumbnailImageView.controller = controller
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The "-1" photoId sentinel must stay in step with onCreateViewHolder and onBindViewHolder.
     * Both cast the holder on this same split and would throw on a mismatch.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].photoId == "-1") Constants.progressViewType else 1
    }

    /**
     * Appends a footer only when the list is non-empty and its last card is not already a footer.
     * This keeps at most one footer, always at the end. For example, with 10 cards the footer
     * lands at index 10 and notifyItemInserted(10) is sent.
     */
    fun showLoadingFooter() {
        if (items.size > 0) {
            if (items[items.size - 1].photoId != "-1") {
                val fileCard = CardDetails()
                fileCard.photoId = "-1"
                items.add(fileCard)
                notifyItemInserted(items.size - 1)
            }
        }
    }

    /**
     * Removes the last card only if it is the footer, so calling this when no footer is present
     * changes nothing.
     */
    fun hideLoadingFooter() {
        if (items.size > 0) {
            if (items[items.size - 1].photoId == "-1") {
                items.removeAt(items.size - 1)
                // After removeAt, items.size equals the removed index. With 11 rows, index 10 is
                // removed and 10 is reported.
                notifyItemRemoved(items.size)
            }
        }
    }

    /**
     * Does not notify the adapter, so the new value only affects rows bound afterwards.
     */
    fun setPlaybackPaused(paused: Boolean) {
        this.playbackPaused = paused
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val obj = items[position]
        if (obj.photoId == "-1") {
            (holder as HomeFeedAdapter.ProgressViewHolder)

            // A footer whose cardId is "-1" is in the retry state. Binding it already calls
            // onPaging("retry"), and the button repeats that call on tap.
            if (obj.cardId == "-1") {
                holder.retryButton.visibility = View.VISIBLE
                holder.retryButton.setOnClickListener { looksEvent.showMessage("retry") }
                looksEvent.showMessage("retry")
                holder.progressBar.visibility = View.GONE

            } else {
                // Binding a normal footer asks for the next page, so paging is driven by the
                // footer coming into view.
                looksEvent.showMessage("paging")
                holder.retryButton.visibility = View.GONE
                holder.progressBar.visibility = View.VISIBLE
            }
        } else {
            (holder as PlayerViewHolder)
            holder.userImage.setOnClickListener {
                looksEvent.showToast2(obj.userId ?: "")
            }
            holder.userName.setOnClickListener {
                looksEvent.showToast2(obj.userId ?: "")
            }
            holder.followText.visibility = View.GONE


            // The name shown is userCount title-cased word by word. A null userCount becomes the
            // text "Null", since toString() on null gives "null".
            holder.userName.text = TorrerenUtils.titleCaseEachWord(obj.userName.toString())


            holder.userComment.text =
                TextFormatUtils.formatTitle(obj.reason.toString())


            // Avatar choice: if profilePic or userCount is missing, the default avatar URL is
            // used. If userCount contains "photofeed" or "style insider", the fixed profile image
            // is used. Otherwise profilePic is used. The chosen URL is then sized to 100 at the
            // screen dpi.
            var profilePic = if (!obj.profilePic.isNullOrEmpty()) {
                if (!obj.userName.isNullOrEmpty()) {
                    // Lowercasing with Locale.ROOT keeps the match independent of the device
                    // language, for example Turkish dotted and dotless i.
                    if (obj.userName!!.toLowerCase(Locale.ROOT).contains("photofeed")
                        || obj.userName!!.toLowerCase(Locale.ROOT).contains("style insider")
                    ) {
                        "https://assets.photofeed.example/images/misc/user/profile.jpg"
                    } else
                        obj.profilePic ?: ""
                } else "https://assets2.photofeed.example/image/fetch/w_80,h_80,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/https://avatars.photofeed.example/default/photo.webp"
            } else "https://assets2.photofeed.example/image/fetch/w_80,h_80,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/https://avatars.photofeed.example/default/photo.webp"
            profilePic = TorrerenUtils.buildAvatarUrl(profilePic, 100, dpi)
            TorrerenUtils.loadUserImage(profilePic, holder.userImage)



            holder.shareText.setOnClickListener {

                looksEvent.showProductError(obj, position)

            }


            // Like message: none gives the string resource, 1 gives "Liked by A", 2 gives "Liked
            // by A and B", and 5 gives "Liked by A and 4 others".
            if (obj.likeUsers.isNullOrEmpty()) {

                holder.likeMessage.text =
                    holder.itemView.context.getString(R.string.be_the_first_one_to_like)
                holder.likeMessage.setPadding(0, 0, 0, 0)
                holder.likesList.visibility = View.GONE
                holder.likeMessage.setOnClickListener(null)
            } else {
                holder.likeMessage.text = when (obj.likeUsers!!.size) {
                    1 -> "Liked by ${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![0].name.toString())}"
                    2 -> {
                        "Liked by ${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![0].name.toString())} and${" "}" +
                                "${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![1].name.toString())}"
                    }
                    else -> {
                        "Liked by ${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![0].name.toString())} and " +
                                "${obj.likeUsers!!.size - 1} others"
                    }
                }

                if (!obj.likeUsers.isNullOrEmpty()) {

                    val layoutManager = CustomLinearHorizontalLayoutManager(
                        holder.itemView.context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    holder.likesList.layoutManager = layoutManager

                    val adapter = LetterAdapter(obj.likeUsers!!, LikersClickListener(holder))
                    // Holders are recycled, so the offset decoration is added only once. Without
                    // this check each bind would stack another offset.
                    if (holder.likesList.itemDecorationCount < 1) {
                        holder.likesList.addItemDecoration(ItemOffsetDecoration())
                    }
                    holder.likesList.adapter = adapter
                    // The message is indented by padding_10dp while the likers strip is visible
                    // beside it.
                    holder.likeMessage.setPadding(
                        holder.itemView.context.resources.getDimension(R.dimen.padding_10dp)
                            .toInt(), 0, 0, 0
                    )
                    holder.likesList.visibility = View.VISIBLE
                } else {
                    holder.likeMessage.setPadding(0, 0, 0, 0)
                    holder.likesList.visibility = View.GONE
                }

                holder.likeMessage.setOnClickListener {

                    looksEvent.showProductDetails(obj)
                }


            }


            // A null isLiked is drawn as the gray, not-liked icon.
            if (obj.isLiked != null) {
                if (obj.isLiked!!) {
                    holder.likeIcon.setImageDrawable(
                        holder.itemView
                            .context
                            .getDrawable(
                                R.drawable.ic_thumb_up_red_24dp
                            )
                    )
                } else {
                    holder.likeIcon
                        .setImageDrawable(
                            holder
                                .itemView.context
                                .getDrawable(R.drawable.ic_thumb_up_gray_24dp)
                        )
                }
            } else {
                holder.likeIcon.setImageDrawable(
                    holder.itemView.context.getDrawable(
                        R.drawable.ic_thumb_up_gray_24dp
                    )
                )
            }

            // Toggling goes ahead only when looksEvent.isSubmitting() returns true. Otherwise
            // onLoginRequired() is called and the card's like state is left as it is.
            holder.likeIcon.setOnClickListener {
                if (!looksEvent.isSubmitting()) {
                    looksEvent.onLoginRequired()
                    return@setOnClickListener
                } else {
                    // Like state is changed on the card object and the message is rewritten in
                    // place. The row is not rebound, so obj and the visible text must be kept in
                    // step by hand here.
                    if (obj.isLiked != null) {
                        if (obj.isLiked!!) {
                            (holder as PlayerViewHolder).likeIcon.setImageDrawable(
                                holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_gray_24dp)
                            )
                            obj.isLiked = false
                            looksEvent.showProductSaved("UploadedPhoto", obj.photoId.toString(), obj, false)
                            // Any exception while removing the current user from likeUsers is
                            // swallowed. isLiked has already been set to false and updateLike
                            // sent, so the icon and flag stay changed even if the message text is
                            // not rewritten.
                            try {
                                for (i in 0 until obj.likeUsers!!.size) {
                                    if (obj.likeUsers!![i].userId == looksEvent.getCharmCard()!!
                                            .userId
                                    ) {
                                        obj.likeUsers!!.removeAt(i)
                                        when (obj.likeUsers!!.size) {
                                            0 -> {
                                                holder.likeMessage.text =
                                                    holder.itemView.context.getString(R.string.be_the_first_one_to_like)
                                            }
                                            1 -> {
                                                holder.likeMessage.text =
                                                    "Liked by ${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![0].name.toString())}"
                                            }
                                            2 -> {
                                                holder.likeMessage.text =
                                                    "Liked by ${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![0].name.toString())} and${" "}" +
                                                            "${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![1].name.toString())}"
                                            }
                                            else -> {
                                                holder.likeMessage.text =
                                                    "Liked by ${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![0].name.toString())} and " +
                                                            "${obj.likeUsers!!.size - 1} others"
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        } else {
                            (holder as PlayerViewHolder).likeIcon.setImageDrawable(
                                holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_red_24dp)
                            )
                            obj.isLiked = true
                            looksEvent.showProductSaved("UploadedPhoto", obj.photoId.toString(), obj, true)
                            // A null or empty likers list is replaced by a fresh ArrayList before
                            // appending. The current user goes at the end, so the first name shown
                            // stays the earliest liker. For example, with 2 earlier likers, the
                            // message becomes "Liked by A and 2 others".
                            if (obj.likeUsers.isNullOrEmpty()) {
                                obj.likeUsers = ArrayList()
                            }
                            obj.likeUsers!!.add(looksEvent.getCharmCard()!!)
                            when (obj.likeUsers!!.size) {
                                0 -> {
                                    holder.likeMessage.text =
                                        holder.itemView.context.getString(R.string.be_the_first_one_to_like)
                                }
                                1 -> {
                                    holder.likeMessage.text =
                                        "Liked by ${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![0].name.toString())}"
                                }
                                2 -> {
                                    holder.likeMessage.text =
                                        "Liked by ${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![0].name.toString())} and${" "}" +
                                                "${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![1].name.toString())}"
                                }
                                else -> {
                                    holder.likeMessage.text =
                                        "Liked by ${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![0].name.toString())} and " +
                                                "${obj.likeUsers!!.size - 1} others"
                                }
                            }
                        }
                    } else {
                        (holder as PlayerViewHolder).likeIcon.setImageDrawable(
                            holder.itemView.context.getDrawable(R.drawable.ic_thumb_up_red_24dp)
                        )

                        // A null isLiked is treated the same as not liked, so a tap always turns
                        // it into a like.
                        obj.isLiked = true
                        looksEvent.showProductSaved("UploadedPhoto", obj.photoId.toString(), obj, true)
                        if (obj.likeUsers.isNullOrEmpty()) {
                            obj.likeUsers = ArrayList()

                        }
                        obj.likeUsers!!.add(looksEvent.getCharmCard()!!)
                        when (obj.likeUsers!!.size) {
                            0 -> {
                                holder.likeMessage.text =
                                    holder.itemView.context.getString(R.string.be_the_first_one_to_like)
                            }
                            1 -> {
                                holder.likeMessage.text =
                                    "Liked by ${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![0].name.toString())}"
                            }
                            2 -> {
                                holder.likeMessage.text =
                                    "Liked by ${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![0].name.toString())} and${" "}" +
                                            "${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![1].name.toString())}"
                            }
                            else -> {
                                holder.likeMessage.text =
                                    "Liked by ${TorrerenUtils.titleCaseEachWord(obj.likeUsers!![0].name.toString())} and " +
                                            "${obj.likeUsers!!.size - 1} others"
                            }
                        }
                    }
                }
            }
            // The charm strip shows only for a card with a charm, on the LooksFragment or
            // PostsActivity pages.
            if ((!(obj.charm == null)) && (selectedPage == "LooksFragment" ||
                        selectedPage == "PostsActivity")
            ) {
                holder.charmLayout.visibility = View.VISIBLE

                // An id of 0 falls back to charmId before the image URL is built from it.
                if (obj.charm!!.id == 0) {
                    obj.charm!!.id = obj.charm!!.charmId
                }
                // A NullPointerException while building the charm image URL is swallowed, so a
                // card with incomplete charm data still binds.
                try {
                    loadThumbnail(
                        TorrerenUtils.buildCharmImageUrl(
                            obj.charm!!.boundingBox,
                            obj.charm!!.id.toString(),
                            "original", "12345", "Unknown", 55, "2.0"
                        ),
                        holder.charmIcon, null, null, "small"
                    )
                } catch (e: NullPointerException) {
                }

                holder.charmLayout.setOnClickListener {
                    if (obj.charm != null) {
                        if (obj.charm!!.id == 0) {
                            obj.charm!!.id = obj.charm!!.charmId
                        }
                    }
                    looksEvent.showCharmSuggestion(obj.charm!!, obj.cardId!!.toString(), obj)
                }
                // The charm icon, and the thumbnail of non-video cards, forward to charmLayout's
                // click, so all of them open the same charm.
                holder.charmIcon.setOnClickListener(PlayButtonClickListener(holder))

                // Default label: "<b>Title</b>'s Charm that inspired it". With showCharmLabel it
                // becomes "Title's <b>Charm</b>". Html.fromHtml turns the tags into bold text.
                var text = "<b>" + obj.charm!!.title + "</b>" + "'s Charm that inspired it"
                if (showCharmLabel) {
                    text = obj.charm!!.title + "'s" + "<b>" + " Charm" + "</b>"
                }
                holder.charmText.text =
                    Html.fromHtml(text)
            } else {
                holder.charmLayout.visibility = View.GONE
            }


            if (obj.contentType == "user_video") {
                var manager: Manager? = null
                var mute: Any? = null
                // The player this row's listener was added to, and that listener: teardownRenderer
                // takes it off again, as the player can be handed to this or another row later.
                var listenedPlayer: Player? = null
                var playerListener: Player.EventListener? = null

                if (!playbackPaused) {

                    // The storage host is rewritten to the media host on the card itself. Later
                    // binds of the same card then find nothing to replace.
                    if (obj.imageUrl != null) {
                        if (obj.imageUrl!!.contains(
                                "https://photofeed-media.storage.example"
                            )
                        ) {
                            obj.imageUrl = obj.imageUrl!!.replace(
                                "https://photofeed-media.storage.example",
                                "https://media.photofeed.example"
                            )
                        }
                    }

                    val kohiiPlayable = Binder(kohii, MediaItem(Uri.parse(obj.imageUrl!!)))
                    with(kohiiPlayable.options) {
                        // The string passed here joins the URL and the adapter position, e.g.
                        // "<url>+3". The same video bound at two positions therefore gives two
                        // different strings.
                        tag = obj.imageUrl!! + "+" + position
                        preload = true
                        j()
                        repeatMode = 1
                        controller = object : Playback.Controller {
                            override fun kohiiCanStart(): Boolean = true

                            override fun kohiiCanPause(): Boolean = true

                            override fun teardownRenderer(playback: Playback, renderer: Any?) {
                                playerListener?.let { listenedPlayer?.removeListener(it) }
                                listenedPlayer = null
                                playerListener = null
                            }

                            override fun setupRenderer(playback: Playback, renderer: Any?) {

                                // manager stays null until this override runs. The mute click
                                // handler checks for null and does nothing before then.
                                manager = playback.manager
                                mute = playback.volumeInfo
                                (holder as PlayerViewHolder).playerView.visibility = View.VISIBLE
                                listenedPlayer = (holder as PlayerViewHolder).playerView.player
                                listenedPlayer?.addListener(
                                    object : Player.EventListener {
                                        override fun onLoadingChanged(isLoading: Boolean) {
                                        }

                                        override fun onPositionDiscontinuity(reason: Int) {
                                        }

                                        override fun onRepeatModeChanged(repeatMode: Int) {
                                        }

                                        override fun onSeekProcessed() {
                                        }

                                        override fun onShuffleModeEnabledChanged(
                                            shuffleModeEnabled: Boolean
                                        ) {
                                        }

                                        override fun onPlayerStateChanged(
                                            playWhenReady: Boolean,
                                            playbackState: Int
                                        ) {
                                            // The volume-up icon is shown only when there is a
                                            // player, the check on it returns false and manager is
                                            // set. Every other case shows volume-off.
                                            if ((holder as PlayerViewHolder).playerView.player != null &&
                                                !(holder as PlayerViewHolder)
                                                    .playerView.player!!.getVolumeInfo().mute &&
                                                manager != null
                                            ) {
                                                (holder as PlayerViewHolder)
                                                    .muteIcon.setImageDrawable(
                                                        ContextCompat.getDrawable(
                                                            holder.itemView.context,
                                                            R.drawable.ic_volume_up_white_24dp
                                                        )
                                                    )
                                            } else {
                                                (holder as PlayerViewHolder).muteIcon
                                                    .setImageDrawable(
                                                        ContextCompat.getDrawable(
                                                            holder.itemView.context,
                                                            R.drawable.ic_volume_off_white_24dp
                                                        )
                                                    )
                                            }

                                            // 3 is the player's ready state
                                            if (playbackState == Player.STATE_READY) try {
                                                // Any callback with state 3 reports success, so one
                                                // video can be reported more than once. Tracking
                                                // failures are swallowed so playback is not
                                                // affected.
                                                looksEvent.showCharmProduct(obj, "Sucess")
                                            } catch (e: Exception) {
                                            }
                                        }

                                        override fun onPlayerError(error: ExoPlaybackException) {
                                            super.onPlayerError(error)
                                            try {
                                                // The error's message is appended after "Error-" as
                                                // the status value.
                                                looksEvent.showCharmProduct(obj, "Error-" + error.localizedMessage)
                                            } catch (e: java.lang.Exception) {
                                            }
                                        }
                                    }.also { playerListener = it }
                                )
                                (holder as PlayerViewHolder)
                                    .playerControls.setOnClickListener(
                                        object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                try {
                                                    if (kohii != null && manager != null) {

                                                        if ((holder as PlayerViewHolder)
                                                                .playerView.player != null) {

                                                            if ((holder as PlayerViewHolder)
                                                                    .playerView.player!!.getVolumeInfo().mute ||
                                                                manager == null
                                                            ) {
                                                                (holder as PlayerViewHolder)
                                                                    .muteIcon.setImageDrawable(
                                                                        ContextCompat
                                                                            .getDrawable(
                                                                                holder.itemView
                                                                                    .context,
                                                                                R.drawable
                                                                                    .ic_volume_up_white_24dp
                                                                            )
                                                                    )
                                                                // The icon and the value passed to kohii.applyVolumeInfo change
                                                                // together: VolumeInfo(false) goes with the volume-up icon
                                                                // here, and VolumeInfo(true) with volume-off below.
                                                                kohii.applyVolumeInfo(
                                                                    VolumeInfo(false),
                                                                    manager!!,
                                                                    Scope.GLOBAL
                                                                )

                                                            } else {

                                                                (holder as PlayerViewHolder)
                                                                    .muteIcon.setImageDrawable(
                                                                        ContextCompat
                                                                            .getDrawable(
                                                                                holder.itemView
                                                                                    .context,
                                                                                R.drawable
                                                                                    .ic_volume_off_white_24dp
                                                                            )
                                                                    )
                                                                kohii.applyVolumeInfo(
                                                                    VolumeInfo(true),
                                                                    manager!!,
                                                                    Scope.GLOBAL
                                                                )
                                                            }
                                                        }
                                                    }
                                                } catch (e: java.lang.Exception) {
                                                }
                                            }
                                        }
                                    )

                            }
                        }
                    }
                    // The playable is attached to playerView only when playback is not paused.
                    kohiiPlayable.bind(holder.playerView)

                }
                holder.typeIcon.visibility = View.VISIBLE
                holder.muteIcon.visibility = View.VISIBLE

                // toString() turns a null videoThumbnail into "null", so a URL is always built and
                // loadThumbnail never returns early here.
                val imageUrl = TorrerenUtils.buildUserVideoThumbUrl(
                    obj.videoThumbnail.toString(),
                    "original", speed, dpi, width
                )
                loadThumbnail(imageUrl, holder.thumbnail, null, null, "big")
                holder.reloadImage.visibility = View.GONE
                // Retrying hides the reload button again and reloads the same URL computed at bind
                // time.
                holder.reloadImage.setOnClickListener {
                    (holder as PlayerViewHolder).reloadImage.visibility = View.GONE
                    loadThumbnail(imageUrl, holder.thumbnail, null, null, "big")
                }

                // Zoom mode fills the view while keeping the aspect ratio, cropping any overflow.
                holder.playerView.setResizeMode(
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                )
            } else {
                holder.thumbnail.setOnClickListener(ThumbnailClickListener(holder))
                holder.playerView.visibility = View.GONE
                holder.typeIcon.visibility = View.GONE
                // As with video thumbnails, a null imageUrl becomes "null" here rather than
                // skipping the load.
                val imageUrl = TorrerenUtils.buildImageUrlFromPath(
                    obj.imageUrl.toString(),
                    "original", speed, dpi, width
                )
                loadThumbnail(imageUrl, holder.thumbnail, null, null, "big")
                holder.reloadImage.visibility = View.GONE
                holder.reloadImage.setOnClickListener {
                    (holder as PlayerViewHolder).reloadImage.visibility = View.GONE
                    loadThumbnail(imageUrl, holder.thumbnail, null, null, "big")
                }
            }
        }

    }

    /**
     * Footer rows use the progress layout; every other view type uses the video item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == Constants.progressViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.pager_raw_progress, parent, false)
            HomeFeedAdapter.ProgressViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.holder_video_item, parent, false)
            PlayerViewHolder(view)
        }
    }

    /**
     * Forwards the tap to charmLayout so the charm opens the same way as tapping the strip.
     */
    private inner class PlayButtonClickListener(private val holder: RecyclerView.ViewHolder) :
        View.OnClickListener {

        override fun onClick(v: View) {
            (holder as PlayerViewHolder).charmLayout.performClick()
        }
    }

    private inner class ThumbnailClickListener(private val holder: RecyclerView.ViewHolder) :
        View.OnClickListener {

        override fun onClick(v: View) {
            (holder as PlayerViewHolder).charmLayout.performClick()
        }
    }

    /**
     * The likers strip's "more" action forwards to the like message, which opens the full
     * liked-users list.
     */
    private inner class LikersClickListener(private val holder: RecyclerView.ViewHolder) :
        ClickListener {
        override fun onMoreClicked() {
            (holder as PlayerViewHolder).likeMessage.performClick()
        }
    }
}
