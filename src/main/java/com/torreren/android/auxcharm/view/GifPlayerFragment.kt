/*
 * Plays a charm's video inside a fragment and shows a Fresco-loaded image with a loading indicator
 * until playback starts. When the TextureView's surface becomes available, charms whose charmType
 * is "recipe" go to an ExoPlayer shown in a PlayerView. Every other charm goes to a looping
 * MediaPlayer that draws into that surface, with a MediaController attached. Both paths build the
 * video URL through the injected AuxCharmPresenter from the charm's fourth aux group, its object
 * id and its vid. onCreateView reads the charm from the fragment arguments, so it must run before
 * the surface callbacks, lifecycle hooks and controller methods, all of which dereference charm
 * with !!.
 */
package com.torreren.android.auxcharm.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.torreren.android.BuildConfig
import com.torreren.android.R
import com.torreren.android.model.charm.Charm
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.base.BaseFragment
import com.torreren.android.auxcharm.di.AuxCharmModule
import com.torreren.android.auxcharm.di.DaggerAuxCharmComponent
import com.torreren.android.auxcharm.presenter.AuxCharmPresenter
import com.torreren.android.utils.EqualizerView
import com.torreren.android.utils.image.BlurTransformation
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import javax.inject.Inject

/**
 * Acts as its own SurfaceTextureListener and as the MediaPlayerControl for the MediaController.
 * The controller's play and pause buttons therefore reach start() and pause(), which choose the
 * player by charmType.
 */
class GifPlayerFragment : BaseFragment(), TextureView.SurfaceTextureListener,
    MediaController.MediaPlayerControl {

    /**
     * Used only for non-recipe charms. It is null until the surface is available and becomes null
     * again once the surface is destroyed.
     */
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var gifImage: SimpleDraweeView
    private var controller: MediaController? = null
    private var surface: Surface? = null
    var progressBar: ProgressBar? = null
    private var equalizerView: EqualizerView? = null
    private var equalizerLayout: LinearLayout? = null
    private var playerView: PlayerView? = null

    private var handler: Handler? = null
    private var hideProgressTask: Runnable? = null

    /**
     * Both dimensions come from the arguments, and a missing key reads as 0. When either value is
     * 0, the size is treated as unknown and scaling waits for the MediaPlayer's size callback.
     */
    private var videoWidth: Long = 0
    private var videoHeight: Long = 0

    var exoPlayer: SimpleExoPlayer? = null
    /**
     * releaseExoPlayer saves the playback position here and initExoPlayer seeks to it, so a
     * rebuilt ExoPlayer continues where the old one stopped. Reaching the end resets it to 0.
     */
    private var resumePosition: Long = 0
    private var muted: Boolean = false
    /**
     * Holds the volume to restore on unmute. initExoPlayer sets it to 0.5 before muting.
     */
    private var savedVolume: Float = 0.5f

    @Inject
    lateinit var auxCharmPresenter: AuxCharmPresenter

    private var textureView: TextureView? = null

    private var charm: Charm? = null

    private val bandwidthMeter: DefaultBandwidthMeter by lazy {
        DefaultBandwidthMeter()
    }

    private val trackSelectionFactory: AdaptiveTrackSelection.Factory by lazy {
        AdaptiveTrackSelection.Factory(bandwidthMeter)
    }

    /**
     * Fits the video inside the view while keeping its aspect ratio, centring the leftover space.
     * For a 1080x1920 view and a 1920x1080 video, ratio is 0.5625, so targetW is 1080 and targetH
     * is 607. The result is a y-scale of 607/1920 and dy = 656. It is only called when both video
     * dimensions are non-zero, so the division is defined.
     */
    private fun updateTextureTransform() {
        val viewW = textureView!!.width
        val viewH = textureView!!.height
        val ratio = videoHeight.toDouble() / videoWidth

        var targetW = viewW
        var targetH = (viewW * ratio).toInt()

        // Fitting to the width overflowed the height, so the video is fitted to the height
        // instead. For a 1080x1920 view and a 1080x2400 video, ratio is 2.22, targetH would be
        // 2400, so targetW becomes 864 and dx becomes 108.
        if (viewH <= targetH) {
            targetW = (viewH / ratio).toInt()
            targetH = viewH
        }

        val dx = (viewW - targetW) / 2
        val dy = (viewH - targetH) / 2

        val transformation = Matrix()

        textureView!!.getTransform(transformation)
        // setScale overwrites the matrix contents, so the result depends only on the computed
        // sizes. Scaling happens about the origin, which is why the centring offset is added
        // afterwards with postTranslate.
        transformation.setScale(targetW.toFloat() / viewW, targetH.toFloat() / viewH)
        transformation.postTranslate(dx.toFloat(), dy.toFloat())
        textureView!!.setTransform(transformation)

        textureView!!.requestLayout()
        textureView!!.invalidate()
    }

    /**
     * Chooses HLS when the URL contains "M3U8" in any letter case anywhere in the string, path or
     * query. Otherwise it uses a progressive source with the default extractors. Both go over HTTP
     * and share the lazily created bandwidthMeter.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = DefaultHttpDataSourceFactory("MediaClient", bandwidthMeter)
        val loopingMediaSource: MediaSource

        val assetUrlHasm3u8: Boolean = (uri.toString().toUpperCase().contains("M3U8"))
        if (assetUrlHasm3u8) {
            val hlsMediaSourceFac = HlsMediaSource.Factory(dataSourceFactory)
            // Chunkless preparation lets HLS prepare from the playlist's declared stream details
            // without first loading media segments, when the playlist provides them.
            hlsMediaSourceFac.setAllowChunklessPreparation(true)
            loopingMediaSource = hlsMediaSourceFac.createMediaSource(uri)
        } else {
            val extractorMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            extractorMediaSource.setExtractorsFactory(DefaultExtractorsFactory())

            loopingMediaSource = extractorMediaSource.createMediaSource(uri)
        }
        return loopingMediaSource
    }

    /**
     * Must run before anything reads auxCharmPresenter. onCreateView calls it last, after the
     * charm and dimensions are read.
     */
    private fun initPresenter() {
        val auxCharmComponent = DaggerAuxCharmComponent.builder()
            .appModule(AppModule(context!!))
            .auxCharmModule(AuxCharmModule())
            .build()
        auxCharmComponent.setCallback(this)
        setPresenter(auxCharmPresenter)
    }

    override fun getLayoutResId() = R.layout.fragment_gif

    override fun setupViews() {
    }

    override fun canPause(): Boolean {
        return true
    }

    override fun seekTo(pos: Int) {

    }

    /**
     * These read only mediaPlayer. The MediaController that calls them is created only in
     * initMediaPlayer, so recipe charms do not reach them through it.
     */
    override fun getDuration(): Int {
        return mediaPlayer!!.duration
    }

    override fun getAudioSessionId(): Int {
        return 0
    }

    override fun getCurrentPosition(): Int {
        return mediaPlayer!!.currentPosition
    }

    override fun canSeekBackward(): Boolean {
        return false
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer!!.isPlaying
    }

    override fun canSeekForward(): Boolean {
        return false
    }

    override fun getBufferPercentage(): Int {
        return 0
    }

    /**
     * Fresco renders the image progressively and starts animations automatically. A failed load
     * shows the refresh icon, and tapping it retries. A fade duration of 0 swaps images
     * immediately.
     */
    private fun loadGifImage(gifUrl: String) {

        val imageRequest =
            com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(gifUrl))
                .setProgressiveRenderingEnabled(true)
                .build()

        val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setImageRequest(imageRequest)
            .setAutoPlayAnimations(true)
            .build()

        gifImage.hierarchy?.setFadeDuration(0)
        gifImage.hierarchy?.setFailureImage(R.drawable.ic_refresh_black_24dp, com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE)
        gifImage.hierarchy?.setProgressBarImage(BlurTransformation())

        gifImage.controller = controller
    }

    /**
     * Does nothing when exoPlayer is null, so it only has an effect after initExoPlayer has built
     * the player.
     */
    private fun preparePlayback(uriString: String) {
        val uri = Uri.parse(uriString)
        val mediaSource = buildMediaSource(uri)
        mediaSource.let { exoPlayer?.prepare(it) }
    }

    // Resizes the texture view so the video fills the screen, cropping the overflowing side.
    private fun scaleVideoToScreen(media: MediaPlayer) {
        // lp is the object the view already holds, so assigning its width and height followed by
        // requestLayout resizes the view.
        var lp = textureView!!.layoutParams as ViewGroup.LayoutParams
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        var height: Int = displayMetrics.heightPixels
        var width: Int = displayMetrics.widthPixels
        var margin: Int = 0

        val videoHeight = media.videoHeight
        val videoWidth = media.videoWidth
        // diff compares the screen's height-per-video-pixel with its width-per-video-pixel. For a
        // 1080x1920 screen and a 1280x720 video, diff = 2.667 / 0.844 ≈ 3.16. The margin is then
        // -1166, and the width grows to 3412 while the height stays 1920. That gives 3412/1920 ≈
        // 16:9, matching the video and cropping the sides.
        val diff = (height * 1.0 / videoHeight) / (width * 1.0 / videoWidth)

        if (diff > 1) {
            margin = Math.round(-((diff - 1) / 2) * width).toInt()
        }
        lp.width = width - (margin * 2)

        margin = 0

        // When diff < 1 the height grows instead, by a factor of 1/diff. The width stays at the
        // screen width.
        if (diff < 1) {
            margin = Math.round((-1 / diff + 1) / 2 * height).toInt()
        }
        lp.height = height - (margin * 2)

        textureView!!.scaleX = 1.00001f
        textureView!!.requestLayout()
        textureView!!.invalidate()
    }

    /**
     * Builds the ExoPlayer with a DefaultTrackSelector and a renderers factory chosen by build
     * flavor. It then prepares the presenter's URL, attaches the player to the PlayerView, wires
     * the mute button and starts playing muted from resumePosition.
     */
    private fun initExoPlayer() {
        val audioAttributes =
            AudioAttributes.Builder().setContentType(1).setUsage(3)
                .build()

        val trackSelectionParameters =
            DefaultTrackSelector.ParametersBuilder(context!!).build()


        val trackSelectionFactory = AdaptiveTrackSelection.Factory()

        val trackSelector = DefaultTrackSelector(
            context!!, trackSelectionFactory
        )

        trackSelector.parameters = trackSelectionParameters

        val renderersFactory =
            buildRenderersFactory(
                true,
                context!!
            )

        val builder = SimpleExoPlayer.Builder(context!!, renderersFactory!!)

        builder.setTrackSelector(trackSelector)
        exoPlayer = builder.build()

        exoPlayer?.addAnalyticsListener(EventLogger(trackSelector))

        // Requires auxGroups to hold at least four entries; otherwise this throws.
        val auxAud = charm!!.boundingBox!!.auxGroups!![3]


        // Falls back to videoId, then to an empty string. This writes into the shared charm, so
        // later calls see the filled-in vid.
        if (charm!!.vid.isNullOrEmpty()) {
            charm!!.vid = charm!!.videoId ?: ""
        }

        if (arguments != null) {
            loadGifImage(arguments!!.getString("Image Url").toString())

        }
        preparePlayback(auxCharmPresenter.getVideoUrl(auxAud, charm!!.objectId!!, charm!!.vid ?: ""))
        playerView?.resizeMode = 0
        exoPlayer?.videoScalingMode = 2
        playerView?.player = exoPlayer
        val mute: ImageButton? = playerView?.findViewById(R.id.exo_mute)
        mute?.let {
            val btnMute = mute
            // Muting stores the current volume before zeroing it, and unmuting restores it. Both
            // branches check context because a click can arrive while the fragment has no context.
            mute.setOnClickListener {
                if (muted) {
                    if (this.context != null) {
                        btnMute.setImageDrawable(
                            ContextCompat.getDrawable(
                                this.context!!,
                                R.drawable.ic_volume_up_white_24dp
                            )
                        )
                    }
                    exoPlayer?.volume = savedVolume
                    muted = false
                } else {
                    if (this.context != null) {
                        btnMute.setImageDrawable(
                            ContextCompat.getDrawable(
                                this.context!!,
                                R.drawable.ic_volume_off_white_24dp
                            )
                        )
                    }
                    savedVolume = exoPlayer?.volume!!
                    exoPlayer?.volume = 0f
                    muted = true
                }
            }
        }
        exoPlayer?.seekTo(resumePosition)
        exoPlayer?.playWhenReady = true
        exoPlayer?.setAudioAttributes(audioAttributes)
        // The volume is set to 0.5 and then captured into savedVolume before muting. The first
        // unmute therefore restores 0.5, and the icon is set to volume-off to match.
        exoPlayer?.volume = 0.5f
        if (this.context != null && mute != null) {
            mute.setImageDrawable(
                ContextCompat.getDrawable(
                    this.context!!,
                    R.drawable.ic_volume_off_white_24dp
                )
            )
        }
        savedVolume = exoPlayer?.volume!!
        exoPlayer?.volume = 0f
        muted = true

        exoPlayer?.let {
            it.addListener(object : Player.EventListener {
                override fun onSeekProcessed() {}

                override fun onPositionDiscontinuity(i: Int) {}

                override fun onLoadingChanged(b: Boolean) {}

                override fun onShuffleModeEnabledChanged(b: Boolean) {}

                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    // 3: ready, 4: ended
                    if (playbackState == Player.STATE_READY) {
                        // The first time the player is ready, the player view replaces the image
                        // preview and the loading indicator.
                        playerView!!.visibility = View.VISIBLE
                        gifImage.visibility = View.GONE
                        progressBar!!.visibility = View.GONE
                    } else if (playbackState == Player.STATE_ENDED) {
                        // playWhenReady is still true, so seeking back to 0 at the end starts
                        // playback again and the video loops.
                        resumePosition = 0
                        exoPlayer?.seekTo(resumePosition)

                    }
                }

                override fun onRepeatModeChanged(i: Int) {
                }
            })
        }

    }

    /**
     * Everything here is inside the try block, so a missing charm field or a failing setDataSource
     * ends setup silently.
     */
    private fun initMediaPlayer(surface: Surface) {


        try {
            textureView!!.surfaceTextureListener = this

            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setSurface(surface)

            val auxAud = charm!!.boundingBox!!.auxGroups!![3]
            if (charm!!.vid.isNullOrEmpty()) {
                charm!!.vid = charm!!.videoId ?: ""
            }
            mediaPlayer!!.setDataSource(auxCharmPresenter.getVideoUrl(auxAud, charm!!.objectId!!, charm!!.vid ?: ""))

            // Runs after prepareAsync completes. Playback starts at volume 0 and the equalizer
            // animation replaces the image and the indicator.
            mediaPlayer!!.setOnPreparedListener {
                controller!!.setEnabled(true)
                mediaPlayer!!.start()
                mediaPlayer?.setVolume(0.0f, 0.0f)

                gifImage.visibility = View.GONE
                progressBar!!.visibility = View.GONE
                equalizerLayout!!.visibility = View.VISIBLE
                equalizerView!!.startAnimation()
            }

            if (arguments != null) {
                loadGifImage(arguments!!.getString("Image Url").toString())
            }

            // Returning true marks the error as handled, so MediaPlayer does not go on to call a
            // completion listener.
            mediaPlayer!!.setOnErrorListener { _, _, _ ->

                progressBar!!.visibility = View.GONE
                true
            }

            mediaPlayer!!.isLooping = true

            // The controller is created before prepareAsync, so the prepared callback, which
            // dereferences controller, finds it set.
            controller = MediaController(context)
            controller!!.apply {
                fitsSystemWindows

                setAnchorView(textureView)
                setMediaPlayer(this@GifPlayerFragment)


            }

            // Returns immediately. The listeners registered above handle the outcome.
            mediaPlayer!!.prepareAsync()

        } catch (e:Exception) {
            // Playback setup failures are ignored; the GIF preview stays visible.
        }
    }

    fun buildRenderersFactory(
        preferExtensionDecoders: Boolean,
        context: Context
    ): RenderersFactory? {
        // 2: prefer extension decoders, 1: extension decoders on, 0: off
        val extensionRendererMode =
            if (hasExtensions())
                (if (preferExtensionDecoders) 2 else 1)
            else
                0

        // Always returns a factory; the extension mode depends only on hasExtensions and
        // preferExtensionDecoders.
        val buildRenderersFactory = DefaultRenderersFactory(context)
        buildRenderersFactory.setExtensionRendererMode(extensionRendererMode)
        return buildRenderersFactory
    }

    /**
     * Only clears playWhenReady, so the player keeps its loaded media. Freeing it is left to
     * releaseExoPlayer.
     */
    internal fun pauseExoPlayer() {
        exoPlayer?.playWhenReady = false
        exoPlayer?.playbackState
    }

    internal fun releaseExoPlayer() {
        if (exoPlayer != null) {
            // The position is read before release so that the next initExoPlayer can resume from
            // it.
            resumePosition = exoPlayer?.currentPosition!!
            exoPlayer?.release()
            exoPlayer = null
        }
    }

    internal fun resumeExoPlayer() {
        exoPlayer?.playWhenReady = true
        exoPlayer?.playbackState
    }

    fun hasExtensions(): Boolean {
        // Extension decoders are used only in the build flavor named "withExtensions".
        return BuildConfig.FLAVOR == "withExtensions"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Binds every view this fragment uses. The views must be found before the surface
        // callback, which can only fire after the texture view is attached.
        rootView = inflater.inflate(R.layout.fragment_gif, container, false)

        textureView = rootView!!.findViewById(R.id.textureView)
        val layoutGif = rootView!!.findViewById<RelativeLayout>(R.id.layout_gif)
        gifImage = rootView!!.findViewById(R.id.gif_image)
        progressBar = rootView!!.findViewById(R.id.gif_loading_pb)
        equalizerView = rootView!!.findViewById(R.id.iv_gif)
        equalizerLayout = rootView!!.findViewById(R.id.ll_gif)
        playerView = rootView!!.findViewById(R.id.simpleExoPlayerView)
        handler = Handler()

        // Hides the loading indicator if it is still showing after the timeout.
        hideProgressTask = object : Runnable {
            override fun run() {
                if (progressBar?.visibility == View.VISIBLE) {
                    progressBar?.visibility = View.GONE
                }
            }
        }

        try {
            // After 30000 ms the indicator is hidden if it is still showing, even when no player
            // reached the prepared or ready state. onDestroy cancels the task.
            handler?.postDelayed(hideProgressTask!!, 30000)
        } catch (ex: NullPointerException) {
        }

        // Requires arguments to be set. A missing "Charm" entry leaves charm null, and later
        // charm!! calls throw.
        charm = arguments!!.getSerializable("Charm") as Charm?
        videoWidth = arguments!!.getLong("videoWidth")
        videoHeight = arguments!!.getLong("videoHeight")

        textureView!!.surfaceTextureListener = this

        initPresenter()
        return rootView
    }

    override fun onSurfaceTextureAvailable(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        // Wraps the texture in a Surface. onSurfaceTextureDestroyed releases this Surface.
        surface = Surface(surfaceTexture)

        if (charm!!.charmType == "recipe") {
            equalizerLayout?.visibility = View.GONE
            initExoPlayer()
        } else {

            initMediaPlayer(surface!!)
            mediaPlayer!!.setSurface(surface)

            // When the arguments supplied known dimensions, the view is letterboxed through its
            // transform. Otherwise the MediaPlayer's size callback resizes the layout. That
            // callback skips sizes of 0, which MediaPlayer reports while no video size is known.
            if (videoWidth != 0L && videoHeight != 0L) {
                updateTextureTransform()
            } else {
                mediaPlayer!!.setOnVideoSizeChangedListener { mp, w, h ->
                    if (w != 0 && h != 0) scaleVideoToScreen(mp)
                }
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {

    }

    /**
     * Releases whichever player drew into the surface, then the Surface itself. Returning true
     * lets TextureView release the SurfaceTexture. A later surface-available call builds a new
     * player: ExoPlayer resumes from resumePosition, while MediaPlayer starts from the beginning.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        if (charm!!.charmType == "recipe") {
            releaseExoPlayer()
        } else {
            if (mediaPlayer != null) {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
                mediaPlayer = null
                equalizerView!!.stopAnimation()
                equalizerLayout!!.visibility = View.GONE
            }

        }
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }

    override fun start() {

        if (charm!!.charmType == "recipe") {
            resumeExoPlayer()
        } else {
            mediaPlayer?.start()
        }

    }

    override fun pause() {
        if (charm!!.charmType == "recipe") {
            pauseExoPlayer()
        } else {
            mediaPlayer?.pause()
        }
    }

    /**
     * Only pauses. Releasing happens when the surface is destroyed or in onDestroy.
     */
    override fun onPause() {
        if (charm!!.charmType == "recipe") {
            pauseExoPlayer()
        } else {
            mediaPlayer?.pause()
        }
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        // The presenter is attached before playback resumes. Only a MediaPlayer is restarted here;
        // the ExoPlayer is resumed through start().
        auxCharmPresenter.attachView(this)
        if (charm!!.charmType != "recipe") {
            mediaPlayer?.start()
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Releases the ExoPlayer here as well, in case the surface was never destroyed first.
        // releaseExoPlayer does nothing when the player is already null.
        if (charm!!.charmType == "recipe") {
            releaseExoPlayer()
        }

        auxCharmPresenter.detachView()
        // Removing the pending timeout stops it from touching the progress bar after the fragment
        // is destroyed.
        if (hideProgressTask != null)
            handler?.removeCallbacks(hideProgressTask!!)
        super.onDestroy()
    }
}
