/*
 * Binds a two-row detail list. Row 0 shows a campaign's brand header, video, article image and
 * carousel; row 1 shows a grid of similar cards, both read from the shared similarCards payload.
 * onCreateViewHolder picks TopViewHolder or InterimViewHolder by view type, and onBindViewHolder
 * hands every row to bindCard. A single ExoPlayer lives in the player field: initVideoPlayer
 * replaces it, and releasePlayer stores its position before freeing it, so the next
 * initVideoPlayer resumes from there. Images go through loadImage, which configures each Fresco
 * request the same way.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.campaign.model.Asset
import com.torreren.android.campaign.model.CardsPayload
import com.torreren.android.d.e.a.card.Card as CardItem
import com.torreren.android.card.model.Card
import com.torreren.android.ui.charms.charmdetail.view.CharmDetailView
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearHorizontalLayoutManager
import com.torreren.android.utils.ReadMoreTextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.EventLogger

class InterimCardAdapter(
    private var events: CharmDetailView, private var similarCards: CardsPayload,
    var card: Card, private var type: String, private val campId: String,
    private val imageWidth: Int, private val speed: String, private val dpr: String,
    private val category: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rebuilt on every bind of row 1, so it always reflects the list chosen during that bind.
     */
    private var similarAdapter: SimilarCardsAdapter? = null
    /**
     * Public so the host can reach it. It stays null until row 0 binds a video asset, and is null
     * again after releasePlayer.
     */
    var player: SimpleExoPlayer? = null
    /**
     * Position in milliseconds saved by releasePlayer; initVideoPlayer seeks here, so a rebound
     * top row continues rather than restarting.
     */
    private var playbackPosition: Long = 0
    /**
     * Paired with volume: while muted is true, volume holds the level that the mute button
     * restores.
     */
    private var muted = false
    /**
     * Image query suffixes. With imageWidth 750, imageParams asks for w-750 and thumbnailParams
     * for w-375 (integer half); portraitParams adds a 3:4 aspect and sharpening.
     */
    private var imageParams = "?tr=w-$imageWidth,cm-pad_resize,q_auto:good,pr-true"
    private val thumbnailParams = "?tr=w-${imageWidth / 2},cm-pad_resize,q_auto:good,pr-true"
    private val portraitParams = "?tr=w-$imageWidth,ar-3-4,cm-pad_resize,q_auto:good,e-sharpen,pr-true"
    private var volume: Float = 0.5f
    /**
     * Lazy so one meter is created on first use and shared by every media source this adapter
     * builds.
     */
    private val bandwidthMeter by lazy { DefaultBandwidthMeter() }
    private val adaptiveTrackSelectionFactory by lazy { AdaptiveTrackSelection.Factory(bandwidthMeter) }

    /**
     * Builds a fresh player for a video asset, wires it to the holder's player view, and starts it
     * muted with the mute button in sync. It requires asset.banners to be non-null and non-empty,
     * because the first banner's productUrl is the stream address.
     */
    private fun initVideoPlayer(holder: TopViewHolder, asset: Asset) {

        val audioAttributes = AudioAttributes.Builder()
            .setContentType(1)
            .setUsage(3)
            .build()

        val trackSelectorParameters =
            DefaultTrackSelector.ParametersBuilder(holder.itemView.context).build()
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        // The track selector gets its parameters from the holder's context before the player is
        // built around it.
        val trackSelector = DefaultTrackSelector(holder.itemView.context, trackSelectionFactory)
        trackSelector.parameters = trackSelectorParameters

        val renderersFactory = createRenderersFactory(true, holder.itemView.context)
        // Frees any earlier player first, so only one player holds decoders at a time even when
        // several video assets are bound.
        player?.release()
        player = SimpleExoPlayer.Builder(holder.itemView.context, renderersFactory!!)
            .setTrackSelector(trackSelector)
            .build()

        player?.addAnalyticsListener(EventLogger(trackSelector))
        // Preparing needs player to be set already, because prepareVideo works through the player
        // field.
        prepareVideo(asset.banners!![0].productUrl)
        holder.videoView.player = player
        // The mute button lives inside the player view's own layout, so it is looked up there
        // rather than in the row.
        val exoMuteButton: ImageButton = holder.videoView.findViewById(R.id.exo_mute)
        exoMuteButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (muted) {
                    exoMuteButton.setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.ic_volume_up_white_24dp
                        )
                    )
                    player?.volume = volume
                    muted = false
                } else {
                    exoMuteButton.setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.ic_volume_off_white_24dp
                        )
                    )
                    // Remembers the current level before silencing, so the next tap can restore
                    // exactly this value.
                    volume = player?.volume!!
                    player?.volume = 0F
                    muted = true
                }
            }
        })
        // A non-zero playbackPosition from an earlier releasePlayer makes playback continue where
        // the old player stopped.
        player?.seekTo(playbackPosition)
        player?.playWhenReady = true
        player?.audioAttributes = audioAttributes
        // Playback starts muted. The 0.5 set here is copied into volume and then the player drops
        // to 0, so the first tap on the mute button plays at 0.5.
        player?.volume = .5f
        exoMuteButton.setImageDrawable(
            ContextCompat.getDrawable(
                holder.itemView.context,
                R.drawable.ic_volume_off_white_24dp
            )
        )
        volume = player?.volume!!
        player?.volume = 0f
        muted = true
        player?.addListener(object : Player.EventListener {

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // bindCard hides the video view before this player is built; it becomes visible
                // only once the player reports it is ready.
                if (playbackState == Player.STATE_READY) {

                    holder.videoView.visibility = View.VISIBLE

                }
            }

            override fun onLoadingChanged(isLoading: Boolean) {

            }

            override fun onSeekProcessed() {
            }

            override fun onPositionDiscontinuity(reason: Int) {
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

            }

        })
    }

    /**
     * Passes the link text to the view's showError. A null link arrives as the text "null", since
     * toString is called on the nullable value.
     */
    private fun openLink(holder: TopViewHolder, link: String?) {

        try {
            events.showError(link.toString())
        } catch (ex: ActivityNotFoundException) {
        }
    }

    fun hasExtensions(): Boolean {
        // always false in this build
        return "withExtensions" == ""
    }

    /**
     * Row 0 fills the campaign header and its assets; any other position fills the similar-cards
     * grid. The holder casts rely on getItemViewType pairing position 0 with TopViewHolder.
     */
    private fun bindCard(holder: RecyclerView.ViewHolder, position: Int) {
        var similarList: List<CardItem>? = null
        if (position == 0) {

            holder as TopViewHolder
            // When campId is "0", or the campaign has no data or assets, the top row keeps its
            // inflated defaults.
            if (campId != "0") {
                val ad = similarCards.campData
                if (similarCards.campData != null) {
                    if (ad?.assets != null) {
                        holder.brandLayout.visibility = View.VISIBLE

                        if (ad.brandInfo != null) {
                            // The logo path is built from campId and handed to loadBrandLogo,
                            // which turns it into a full image address.
                            loadBrandLogo(
                                "/v1560853144426/camp/" +
                                        campId +
                                        "/lg/logo.png" + thumbnailParams,
                                "/v1560853144426/camp/" +
                                        campId +
                                        "/lg/logo.png" + imageParams, holder
                            )
                            holder.brandDesc.text = ad.brandInfo?.brandSubTitle
                            // With no title, the title is hidden and the brand block gets no click
                            // handler. Otherwise a click calls showCharmItem only when brandDetail
                            // is exactly true.
                            if (ad.brandInfo?.brandTitle.isNullOrEmpty()) {
                                holder.brandTitle.visibility = View.GONE
                            } else {
                                holder.brandTitle.text = ad.brandInfo?.brandTitle
                                holder.brandInfo.setOnClickListener {
                                    if (ad.brandInfo!!.brandDetail != null && ad.brandInfo!!.brandDetail!!) events.showCharmItem(
                                        ad.brandInfo!!.retailerName.toString(),
                                        card
                                    )
                                }
                            }
                        } else {
                            // Without brand info, the whole brand block is hidden.
                            holder.brandInfo.visibility = View.GONE
                        }

                        // Assets are handled in order. Each video asset rebuilds the player, so
                        // with two video assets the second one's stream is the one that stays
                        // attached.
                        for (child in ad.assets!!) {
                            if (child != null && child.assetChildType == "video") {
                                holder.videoView.visibility = View.INVISIBLE
                                initVideoPlayer(holder, child)
                            }

                            if (child != null && child.assetChildType == "article") {

                                holder.productCard.visibility = View.VISIBLE
                                // Unlike the other images, this request uses a fixed width of 375
                                // instead of imageWidth, and it is built from the first banner's
                                // id and image title.
                                val url =
                                    "https://assets2.media.example/ik-seo/v645764/camp/article/" + campId + "/" + child.banners!![0].bannerId + "/" + child.banners!![0].bannerImageTitle + ".png" +
                                            "?tr=w-" +
                                            375 +
                                            ",cm-pad_resize,q_auto:good,pr-true"
                                loadDescriptionImage(
                                    url,
                                    holder
                                )

                                holder.descriptionImage.setOnClickListener {
                                    try {
                                        // Stock-enabled cards open the link only when sponsored is
                                        // 1 or stockStatus is non-zero. For example, sponsored 0
                                        // with stockStatus 0 does nothing. Cards whose
                                        // isStockEnabled is null or false always open it, and any
                                        // exception thrown on tap is swallowed.
                                        if (card.isStockEnabled != null && card.isStockEnabled!!) {
                                            if (card.sponsored == 1 || card.isStockEnabled != null && card.isStockEnabled!! && card.stockStatus != 0)
                                                openLink(holder,
                                                    child.banners!![0].productUrl
                                                )
                                        } else {

                                            openLink(holder,
                                                child.banners!![0].productUrl
                                            )
                                        }
                                    } catch (ex: Exception) {

                                    }
                                }

                                holder.description.text = child.banners!![0].text

                            } else if (child != null && child.assetChildType == "carousel") {
                                // A carousel with no banners hides the horizontal list instead of
                                // showing an empty strip.
                                if (!child.banners.isNullOrEmpty()) {
                                    holder.brandCardList.visibility = View.VISIBLE
                                    // Each carousel asset gets its own BrandAdapter, passed the
                                    // adapter's size, speed, dpr and category settings.
                                    val brandAdapter = BrandAdapter(
                                        child.banners!!,
                                        holder.itemView.context,
                                        campId, imageWidth, speed, dpr, category
                                    )
                                    holder.brandCardList.layoutManager =
                                        CustomLinearHorizontalLayoutManager(
                                            holder.itemView.context,
                                            LinearLayout.HORIZONTAL,
                                            false
                                        )

                                    holder.brandCardList.adapter = brandAdapter
                                    holder.brandCardList.setHasFixedSize(true)
                                } else {
                                    holder.brandCardList.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }


        } else {
            holder as InterimViewHolder
            // The grid list is chosen in order: non-empty cards first; otherwise the first
            // similarAssets entry's data; otherwise cards or an empty list. For example, cards
            // null with one similarAssets entry of 4 items shows those 4 items, typed "similar".
            var list: List<CardItem> = emptyList()
            if (similarCards.cards != null && similarCards.cards!!.size > 0) {
                list = similarCards.cards!!
            } else if (similarCards.cards == null || similarCards.cards!!.size == 0) {
                if (similarCards.campData != null && similarCards.campData!!.similarAssets != null &&
                    similarCards.campData!!.similarAssets!!.isNotEmpty()
                ) {
                    list = similarCards.campData!!.similarAssets!![0].data!!
                    // Overwriting type changes what later binds pass to SimilarCardsAdapter, even
                    // if cards become available afterwards.
                    type = "similar"

                    for (i in 0 until list.size) {
                        // Each item from similarAssets is stamped with this campaign's id before
                        // it reaches the grid.
                        list[i].campaignId = campId
                        // An English title of "Rm" is replaced with the item's bannerImageTitle.
                        if (list[i].title?.english.equals("Rm")) {

                            list[i].title?.setEnglish(list[i].bannerImageTitle.toString())

                        }
                    }
                } else {
                    list = similarCards.cards ?: emptyList()
                }
            }
            similarList = list
            // An empty list hides the whole similar section, so no empty grid is shown.
            if (similarList.size == 0) {
                holder.similarCard.visibility = View.GONE

            } else {
                holder.similarCard.visibility = View.VISIBLE
                holder.similarRecycler.visibility = View.VISIBLE
                similarAdapter = SimilarCardsAdapter(
                    similarList,
                    type,
                    events,
                    imageWidth,
                    speed,
                    dpr,
                    category
                )
                // Two columns, so 4 similar cards fill two rows.
                holder.similarRecycler.layoutManager =
                    GridLayoutManager(holder.itemView.context, 2)
                holder.similarRecycler.adapter = similarAdapter
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCard(holder, position)
    }


    /**
     * View type 0 inflates the top layout; every other type inflates the similar-cards layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 ->
                TopViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.view_fresco_interim_top,
                        parent,
                        false
                    )
                )
            else -> {
                InterimViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.cb_fragment_dialog_interim_inner,
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * Any recycled row, including the similar-cards row, releases the shared player and keeps its
     * position for the next bind.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        releasePlayer()
        super.onViewRecycled(holder)
    }

    /**
     * Fixed at two rows: the top row and the similar-cards row.
     */
    override fun getItemCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                0
            }
            1 -> {
                1
            }
            else -> {
                2
            }
        }
    }

    /**
     * Holds the views of the similar-cards row: the grid and the card wrapping it.
     */
    class InterimViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val similarRecycler: RecyclerView = itemView.findViewById(R.id.similar_recycler_product)
        val similarCard: CardView = itemView.findViewById(R.id.similar_rv_layout)
    }

    /**
     * Looks up every view of the top row once, when the row is inflated, so bindCard can fill them
     * directly.
     */
    class TopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productImage: SimpleDraweeView = itemView.findViewById(R.id.product_image)
        val siteButton: TextView = itemView.findViewById(R.id.site_button)
        val siteName: TextView = itemView.findViewById(R.id.site_name)
        val back: TextView = itemView.findViewById(R.id.back)
        val prodDesc: TextView = itemView.findViewById(R.id.prod_desc)
        val brandLayout: LinearLayout = itemView.findViewById(R.id.brand_interim_layout)
        val brandImage: SimpleDraweeView = itemView.findViewById(R.id.brand_image)
        val brandDesc: TextView = itemView.findViewById(R.id.brand_desc)
        val textureView: TextureView = itemView.findViewById(R.id.textureView)
        val videoView: SimpleExoPlayerView = itemView.findViewById(R.id.simpleExoPlayerView)
        val buyButton: TextView = itemView.findViewById(R.id.save_button)
        val productCard: CardView = itemView.findViewById(R.id.description_card_view)
        val descriptionImage: SimpleDraweeView = itemView.findViewById(R.id.description_image)
        val description: ReadMoreTextView = itemView.findViewById(R.id.tv_tale)
        val brandInfo: RelativeLayout = itemView.findViewById(R.id.brand_info_layout)
        val brandTitle: TextView = itemView.findViewById(R.id.brand_title)
        val brandCardList: RecyclerView = itemView.findViewById(R.id.brand_card_recyclerview)
        val saveButton: TextView = itemView.findViewById(R.id.tvUnavailable)
        val notifyCount: TextView = itemView.findViewById(R.id.tvNotify)

    }

    /**
     * The extension mode follows hasExtensions. When it is false, extension renderers are off.
     * When it is true, they are preferred if preferExtensionDecoders is set and only enabled
     * otherwise. initVideoPlayer passes true, and a factory is always returned despite the
     * nullable type.
     */
    fun createRenderersFactory(preferExtensionDecoders: Boolean, context:Context): RenderersFactory? {
        @DefaultRenderersFactory.ExtensionRendererMode val extensionRendererMode =
            if (hasExtensions()) if (preferExtensionDecoders) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
        val renderersFactory = DefaultRenderersFactory(context)
        renderersFactory.setExtensionRendererMode(extensionRendererMode)

        return renderersFactory
    }


    /**
     * Any address containing M3U8 in any case is loaded as HLS, with chunkless preparation. For
     * example, .../index.m3u8 goes to HlsMediaSource and .../clip.mp4 to the extractor source. All
     * HTTP reads share the lazy bandwidth meter.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = DefaultHttpDataSourceFactory(
            "ExampleApp",
            obtainBandwidthMeter()
        )
        return if ((uri.toString().toUpperCase()).contains("M3U8")) {
            HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true)
                .createMediaSource(uri)
        } else {
            ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(DefaultExtractorsFactory())
                .createMediaSource(uri)
        }

    }

    private fun obtainBandwidthMeter(): DefaultBandwidthMeter? {
        return bandwidthMeter
    }

    /**
     * Expands imgUrl with TorrerenUtils.buildImageUrlForLocation, using the adapter's speed and
     * dpr, then loads the result into the brand image.
     */
    private fun loadBrandLogo(thumbUrl: String, imgUrl: String, holder: TopViewHolder) {
        val uri: Uri = Uri.parse(
            TorrerenUtils.buildImageUrlForLocation(
                "ln", imgUrl, 0, "original",
                "", speed, dpr
            )
        )
        loadImage(uri, holder.brandImage)
    }

    private fun loadDescriptionImage(imgUrl: String, holder: TopViewHolder) {
        val uri: Uri = Uri.parse(imgUrl)
        loadImage(uri, holder.descriptionImage)
    }

    /**
     * Requests render progressively and autoplay animations. A failed load shows a refresh icon
     * and can be retried by tapping, and the fade is set to zero so images appear at once.
     */
    private fun loadImage(uri: Uri, imageView: SimpleDraweeView) {
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build()
        val controller = Fresco.newDraweeControllerBuilder()
        controller.setTapToRetryEnabled(true)
        controller.setImageRequest(imageRequest).setAutoPlayAnimations(true)
        val dc = controller.build()
        imageView.hierarchy?.setFadeDuration(0)
        imageView.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, ScalingUtils.ScaleType.CENTER_INSIDE)
        imageView.controller = dc
    }

    /**
     * Only switches playWhenReady, so the player keeps its buffer and position. With no player,
     * pause does nothing.
     */
    fun pause() {
        player?.playWhenReady = false
        player?.playbackState
    }

    fun play() {
        player?.playWhenReady = true
        player?.playbackState
    }

    /**
     * Saves the position before release, so a later initVideoPlayer can seek back to it. Clearing
     * the field makes repeated calls harmless.
     */
    fun releasePlayer() {
        if (player != null) {
            playbackPosition = player?.currentPosition!!
            player?.release()
            player = null
        }
    }

    /**
     * Parses the address and prepares the current player; it assumes initVideoPlayer has already
     * built that player.
     */
    private fun prepareVideo(videoURL: String?) {
        val uri = Uri.parse(videoURL)
        // Prepare the player with the source.
        val mediaSource = buildMediaSource(uri)
        player?.prepare(mediaSource)
    }
}
