package com.torreren.android.ui.videos.videodetails.view

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import com.torreren.android.App
import com.torreren.android.R
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.data.trending.VideoWithRelated
import com.torreren.android.di.module.AppModule
import com.torreren.android.authentication.bottomsheet.AuthBottomSheet
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.details.contract.DetailsPresenterFactory
import com.torreren.android.details.contract.DetailsView
import com.torreren.android.details.contract.VideoDetailsComponent
import com.torreren.android.details.presenter.DetailsPresenter
import com.torreren.android.header.ui.VideoListView
import com.torreren.android.header.ui.VideosAdapter
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.torreren.charmboardsdk.controlplayer.BasePlayerController
import com.torreren.charmboardsdk.controlplayer.FullScreenListener
import com.torreren.charmboardsdk.controlplayer.PlayerControlListener
import com.torreren.charmboardsdk.controlplugin.TorrerenPlugin
import com.torreren.charmboardsdk.view.CharmPlayer
import com.torreren.charmboardsdk.view.SheetVisibilityListener
import com.google.android.material.snackbar.Snackbar
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.google.android.youtube.player.YouTubePlayerView
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_youtube_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.jetbrains.anko.backgroundColor
import java.util.ArrayList
import javax.inject.Inject

class VideoDetailsActivity : FragmentActivity(),
        CharmPlayer, YouTubePlayer.OnFullscreenListener,
        DetailsView, PlayerControlListener, VideoListView {

    private var youtubePlayer: YouTubePlayer? = null
    private var youtubeFragment: YouTubePlayerSupportFragment? = null
    private val apiKey = "YOUR_YOUTUBE_API_KEY"
    var snackbar: Snackbar? = null
    private var savedMessageText: TextView? = null
    private var savedMessageIndicator: TextView? = null
    var app: App? = null
    private var videoStarted: Boolean = false
    var videoUrl: String = ""
    private var videoTitle: String = ""
    var videoId: String = ""
    @Inject
    lateinit var videoDetailPresenter: DetailsPresenter
    var plugin: TorrerenPlugin? = null
    private var wasStopped: Boolean = false
    private var snackbarText: TextView? = null
    private var snackbarLayout: Snackbar.SnackbarLayout? = null
    private var parentLayout: CoordinatorLayout? = null
    var isLandscape = false
    lateinit var cl: CharmPlayer
    private var playbackRunnable: Runnable? = null
    private var handler: Handler = Handler()
    var activity: VideoDetailsActivity = this
    /**
     * 1 and 0 equal ActivityInfo.SCREEN_ORIENTATION_PORTRAIT and SCREEN_ORIENTATION_LANDSCAPE.
     */
    private var portraitOrientation = 1
    private var landscapeOrientation = 0
    var backPressEnabled: Boolean = true
    var orientationName: String = "LANDSCAPE"
    private var listVideos: ArrayList<TrendingVideo>? = null
    var context: Context? = null
    private var progressDialog: ProgressDialog? = null
    private var noConnectionLayout: RelativeLayout? = null

    override fun showParseError(@StringRes stringId: Int) {
        showToast(getString(stringId))
    }


    override fun showErrorResource(@StringRes stringId: Int) {
        showErrorMessage(getString(stringId))
    }
    
    /**
     * Restarting with the same intent keeps the videoId and cue_id extras. Any failure simply
     * finishes the activity.
     */
    private fun restartActivity() {
        try {
            val intent = intent
            finish()
            startActivity(intent)
        } catch (e: NullPointerException) {
            finish()
        } catch (e: IllegalArgumentException) {
            finish()
        } catch (e: Exception) {
            finish()
        }
    }

    override fun showMessage(type: String, url: String) {
        TorrerenUtils.shareText(this, type, url)
    }

    init {
        handler = Handler()
    }

    override fun retryLoad() {
    }

    private fun showCustomToast(message: String) {
        val toast = Toast(this)
        toast.duration = Toast.LENGTH_LONG
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.custom_toast_layout, null)
        val text = layout.findViewById<TextView>(R.id.tv_toast)
        text.text = message
        toast.view = layout
        toast.show()
    }

    /**
     * Skipped while videoStarted is true: showRelated and release cue their own video, and this
     * path must not initialise the player again.
     */
    override fun showVideoResult(data: VideoWithRelated) {
        if (data.video != null && !videoStarted) {
            if (data.video!!.videoUrl != "") {
                videoUrl = data.video!!.videoUrl
                // The title must be non-null; this dereference is outside the try below.
                videoTitle = data.video!!.videoName!!
                try {
                    if (youtubeFragment == null) initPlayerFragment()
                } catch (e: NullPointerException) {
                    showParseError(R.string.cant_play)
                } catch (e: IllegalStateException) {
                    showParseError(R.string.cant_play)

                } catch (e: Exception) {
                    showParseError(R.string.cant_play)

                }

                AnalyticsTracker.trackSongPlay(
                        app!!,
                        videoDetailPresenter.displayName,
                        UserSession.getScreenName(),
                        "Video_View",
                        data.video!!.videoId.toString(),
                        data.video!!.videoName,
                        data.video!!.videoUrl,
                        data.video!!.videoGlobalInfo?.channel.toString(),
                        "View",
                        videoDetailPresenter.email.orEmpty()

                )
            } else {
                showParseError(R.string.cant_play)
                backPressEnabled = true
                onBackPressed()

            }
        }
        if (data.relatedVideos != null) {
            if (data.relatedVideos!!.size > 0) {
                // Only a non-empty related list clears videoStarted and replaces listVideos; an
                // empty or null list leaves both as they were.
                videoStarted = false
                listVideos = ArrayList()
                listVideos!!.clear()
                listVideos!!.addAll(data.relatedVideos!!)
                // The related videos list: its rows save (highlightVideo), share (showVideoItem) and play (showRelated) through this page.
                related_videos?.adapter = VideosAdapter(false, listVideos!!, this, this, "save", true,
                        resources.displayMetrics.widthPixels, TorrerenUtils.getSpeed3GValue(), app!!.getVersion(), false)
            }
        }
    }

    override fun showVideoPage(
            fromPosition: Int,
            toPosition: Int,
            fromVideo: String,
            toVideo: String,
            video: TrendingVideo,
            list: ArrayList<TrendingVideo>
    ) {

    }

    override fun startPlayback() {

    }

    /**
     * One Snackbar is built once and reused for save responses. Its default text is hidden and a
     * custom view is added instead.
     */
    private fun setupSnackbar() {
        val contentView = findViewById<View>(android.R.id.content)

        // Duration 0 equals Snackbar.LENGTH_LONG.
        snackbar = Snackbar.make(contentView!!, "", 0)
        snackbarLayout = snackbar?.view as Snackbar.SnackbarLayout
        snackbarText = snackbarLayout?.findViewById(R.id.snackbar_text)
        snackbarText?.visibility = View.INVISIBLE

        val customSnackView = View.inflate(applicationContext,
                R.layout.custom_snackbar,
                null
        )

        val view = snackbar?.view

        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams
        // Margins are raw pixels, not dp.
        params?.setMargins(15, 15,15,15)
        view?.layoutParams = params

        // 0 is a fully transparent colour, so only the custom view shows.
        view?.backgroundColor = 0
        ViewCompat.setElevation(view!!, 6f)

        savedMessageText = customSnackView.findViewById(R.id.saved_message_text)
        savedMessageIndicator = customSnackView.findViewById(R.id.view)

        savedMessageText?.setTextColor(Color.WHITE)

        snackbarLayout?.addView(customSnackView)
    }

    /**
     * A null text falls back to the generic error string.
     */
    override fun showErrorMessage(text: String?) {
        if (text != null)
            showInfo(text)
        else {
            showInfo(getString(R.string.some_error))
        }

    }

    private fun createPlugin(player: YouTubePlayer) {
        try {
            // Any earlier plugin is released before the builder runs, so only one is attached to
            // the player at a time.
            plugin?.release()
            plugin = null
            if (youtubeFragment != null) {

                // The fragment view is safe-cast, so the builder can receive null if the view is
                // not a YouTubePlayerView.
                val controls = TorrerenPlugin.Builder(
                        this@VideoDetailsActivity,
                        player,
                        youtubeFragment!!.view as? YouTubePlayerView,
                        videoId, "Video Name"
                )

                controls.setContactEmail(videoDetailPresenter.contactEmail)
                controls.setSheetVisibilityListener(object : SheetVisibilityListener {
                    override fun onShown() {
                        if (youtubePlayer != null) {
                            try {
                                youtubePlayer!!.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)
                                plugin_area?.visibility = View.VISIBLE
                                AnalyticsTracker.trackVideoOrientation(
                                        app!!,
                                        videoDetailPresenter.displayName,
                                        "VideoDetailsActivity",
                                        "PLUGIN_ENABLED",
                                        videoId,
                                        videoTitle,
                                        videoUrl,
                                        videoTitle,
                                        "Pluginenabled", orientationName
                                )
                            }catch (e:IllegalStateException){
                                finish()
                            }
                        }

                    }

                    override fun onHidden() {
                        AnalyticsTracker.trackVideoOrientation(
                                app!!,
                                videoDetailPresenter.displayName,
                                "VideoDetailsActivity",
                                "PLUGIN_DISBALED",
                                videoId,
                                videoTitle,
                                videoUrl,
                                videoTitle,
                                "PluginDisabled",
                                orientationName
                        )
                    }

                })
                // cl is this activity, assigned in onCreate before initDependencies, so the
                // lateinit is set before the player can call back.
                controls.setCharmPlayer(cl)

                controls.setAutoHide(false)
                controls.setContactEmail(videoDetailPresenter.contactEmail)
                controls.setShowControls(false)
                plugin = controls.build()

            }

        } catch (exc: Exception) {

        }

    }

    private fun initDependencies() {
        try {
            val builder = VideoDetailsComponent.newBuilder()
            builder.appComponent(AppModule(context!!))
            builder.videoModule(DetailsPresenterFactory())
            builder.build().attachView(this)
            videoDetailPresenter.attachView(this)
            bindPresenter(videoDetailPresenter)

            AnalyticsTracker.trackScreenEvent(
                    app!!,
                    videoDetailPresenter.displayName,
                    UserSession.getScreenName(),
                    "Screen_Loaded",
                    videoDetailPresenter.email.orEmpty()
            )
            videoDetailPresenter.fetchVideoDetails(videoId)
        } catch (exc: NullPointerException) {

        } catch (exc: IllegalStateException) {

        }
    }

    fun bindPresenter(presenter: BasePresenter<*>) {
    }

    private fun initPlayerFragment() {
        youtubeFragment = supportFragmentManager.findFragmentById(R.id.youtube_player_fragment_activity)
                as YouTubePlayerSupportFragment?
        if (youtubeFragment == null) return else initializePlayer()
    }

    private fun initializePlayer() {

        try {
            // Back presses are ignored until the YouTube player reports success or failure; both
            // callbacks restore the flag.
            backPressEnabled = false
            youtubeFragment!!.initialize(apiKey, object : YouTubePlayer.OnInitializedListener {
                override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
                    backPressEnabled = true

                    player.setOnFullscreenListener(activity)
                    val rotation = Settings.System.getInt(
                            this@VideoDetailsActivity.contentResolver,
                            Settings.System.ACCELEROMETER_ROTATION, 0
                    )
                    // ACCELEROMETER_ROTATION is 1 when auto-rotate is on and defaults to 0 when
                    // the setting is missing.
                    if (rotation == 1) {
                        player.setFullscreenControlFlags(15)
                    } else {
                        player.setFullscreenControlFlags(10)

                    }
                    // On a restored player, youtubePlayer is not assigned and nothing is cued, so
                    // the player keeps what it was already showing.
                    if (!wasRestored) {
                        youtubePlayer = player

                        // A plugin carried over from saved state is kept; otherwise one plugin is
                        // built for this player.
                        if (plugin == null) createPlugin(player)
                        try {
                            // When the URL has no "v=", split returns one element holding the
                            // whole string, so the else branch passes the URL unchanged.
                            if (videoUrl.split("v=").size > 1) {
                                intent.getDoubleExtra("cue_id", 0.0)
                                val cueId: Double = intent.getDoubleExtra("cue_id", 0.0)
                                youtubePlayer!!.loadVideo(videoUrl.split("v=")[1], (cueId * 1000.0).toInt())
                            } else youtubePlayer!!.loadVideo(videoUrl.split("v=")[0])
                        } catch (e: IllegalStateException) {

                        }
                    }
                }

                override fun onInitializationFailure(arg0: YouTubePlayer.Provider, arg1: YouTubeInitializationResult) {
                    backPressEnabled = true
                }
            })
        } catch (e: NullPointerException) {
            showParseError(R.string.cant_play)
        } catch (e: IllegalStateException) {
            showParseError(R.string.cant_play)

        } catch (e: Exception) {
            showParseError(R.string.cant_play)

        }

    }

    /**
     * Order matters: the plugin's auto-hide callback is cancelled first, then the method decides
     * whether to leave or only exit landscape.
     */
    override fun onBackPressed() {
        if(!backPressEnabled) return
        // Cancel the plugin's pending callback before leaving
        try {
            if (plugin != null) {
                if (plugin!!.getAutoHideHandler() != null && plugin!!.getAutoHideRunnable() != null) {
                    plugin!!.getAutoHideHandler()!!.removeCallbacks(plugin!!.getAutoHideRunnable()!!)
                }
            }
        } catch (exc: NullPointerException) {
        } catch (exc: IllegalStateException) {
            restartActivity()
        } catch (exc: Exception) {
            restartActivity()
        }
        try{
            if (plugin == null) {
                super.onBackPressed()
                finish()
            } else {
                // With the sheet open, the activity closes only when the plugin reports canGoBack;
                // otherwise the press is consumed.
                if (plugin!!.isSheetOpen()) {
                    if (plugin!!.canGoBack()) {
                        super.onBackPressed()
                        finish()
                    }
                }else{
                    if (!plugin!!.isSheetOpen()) {
                        // In landscape, back returns to portrait rather than closing the screen.
                        if (isLandscape) {
                            youtubePlayer?.setFullscreen(false)
                            isLandscape = false
                            plugin?.resetLayout()
                            requestedOrientation = portraitOrientation
                            plugin!!.setFullScreen(isLandscape)
                            plugin?.updateLayout()
                        } else {
                            super.onBackPressed()
                            finish()
                        }
                    }
                }
            }
        }catch(exc: Exception){

        }




    }

    override fun showToast(text: String?) {
        if (text != null)
            showCustomToast(text)
        else {
            showCustomToast(getResources().getString(R.string.some_error))

        }

    }

    /**
     * Request code 100 logs the iframe being closed, always tagged PORTRAIT.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            AnalyticsTracker.trackVideoOrientation(
                    app!!, videoDetailPresenter.displayName,
                    "VideoDetailsActivity",
                    "CLOSE_CLICK",
                    videoId,
                    videoTitle,
                    videoUrl,
                    videoTitle,
                    "IframeClosed",
                    "PORTRAIT"
            )
        }
    }

    /**
     * This runs only when the manifest declares orientation changes as handled; otherwise the
     * activity is recreated. The spotlight is removed and the layout reset before the player
     * resizes, and updateLayout runs afterwards.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        orientationName = "LANDSCAPE"

        plugin?.let {
            if (it.spotlightView != null) {
                if (it.spotlightView!!.isShown) {
                    it.spotlightView?.removeSpotlightView(false)
                }
            }

            it.resetLayout()

        }

        this.isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (this.isLandscape) {
            orientationName = "LANDSCAPE"
            super.onConfigurationChanged(newConfig)
            youtubePlayer?.setFullscreen(isLandscape)

        } else {
            orientationName = "PORTRAIT"

            super.onConfigurationChanged(newConfig)
            youtubePlayer?.setFullscreen(isLandscape)

        }

        plugin?.updateLayout()

        AnalyticsTracker.trackVideoOrientation(
                app!!,
                videoDetailPresenter.displayName,
                "VideoDetailsActivity",
                "ORIENTATION_CHANGE",
                videoId,
                videoTitle,
                videoUrl,
                videoTitle,
                "OrientationChange",
                orientationName
        )

    }

    /**
     * The orientation and fullscreen flag are set before setContentView so the first layout
     * already uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            super.onCreate(savedInstanceState)

            setContentView(R.layout.activity_youtube_main)
            parentLayout = findViewById(R.id.parent_layout)
            if (Build.VERSION.SDK_INT >= 21) {
                val window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = this.resources.getColor(R.color.white)
            }


            try {
                EventBus.getDefault().register(this)
            } catch (e: EventBusException) {
            }


            if (savedInstanceState?.getSerializable("PLUGIN") != null) plugin = savedInstanceState.getSerializable("PLUGIN") as TorrerenPlugin


            // context and cl must be set before initDependencies, which dereferences context with
            // !!; app is likewise assigned before that call.
            context = this
            cl = this
            // Playback resumes only while a plugin exists with its sheet closed, so without a
            // plugin nothing auto-plays.
            playbackRunnable = Runnable {
                if (plugin != null && !plugin!!.isSheetOpen()) try {
                    youtubePlayer?.play()

                } catch (e: IllegalStateException) {
                    restartActivity()

                }


            }
            app = application as App

            FirebaseAnalytics.getInstance(this)
            // A missing extra leaves videoId empty, and that empty id is still passed to
            // loadVideo.
            videoId = intent.getStringExtra("videoId") ?: ""
            setupSnackbar()
            initDependencies()




        } catch (exc: NullPointerException) {

        } catch (exc: IllegalStateException) {

        }
    }

    /**
     * The player's fullscreen flag is mapped to an orientation request; onConfigurationChanged
     * handles the rest.
     */
    override fun onFullscreen(fullscreen: Boolean) {
        if (fullscreen) {
            requestedOrientation = landscapeOrientation
        } else {
            requestedOrientation = portraitOrientation
        }

    }

    override fun showErrorDetail(errorDetail: String) {
        val inflater = LayoutInflater.from(this)
        // An earlier error's overlay is removed first, so parentLayout holds one overlay at a time.
        (this.noConnectionLayout?.parent as? ViewGroup)?.removeView(this.noConnectionLayout)
        // Inflating with a root attaches the layout and returns the root, so the lookups below
        // search the whole of parentLayout.
        val noConnectionLayout: View = inflater.inflate(R.layout.no_connection, parentLayout!! as ViewGroup)!!


        this.noConnectionLayout = noConnectionLayout.findViewById<RelativeLayout>(R.id.rl_no_connection)
        this.noConnectionLayout?.visibility = View.VISIBLE
        this.noConnectionLayout?.isClickable = true
        this.noConnectionLayout?.translationZ = 1f

        val retryBtn = noConnectionLayout.findViewById<TextView>(R.id.tv_retry)
        retryBtn.isClickable = true
        retryBtn.isFocusable = true
        val ivNoConnection = noConnectionLayout.findViewById<TextView>(R.id.tv_error_message)
        // Connection errors offer Retry; empty, parse and server errors offer OK, which goes back.
        // Other values keep the layout's default texts.
        when (errorDetail) {
            "connectionError" -> {
                ivNoConnection?.text = getString(R.string.internet_issue_message)
                retryBtn.text = getString(R.string.retry)
            }
            "" -> {
                ivNoConnection?.text = getString(R.string.server_error_message)
                retryBtn.text = getString(R.string.ok)
            }
            "parseError" -> {
                ivNoConnection?.text = getString(R.string.server_error_message)
                retryBtn.text = getString(R.string.ok)
            }
            "responseFromServerError" -> {
                ivNoConnection?.text = getString(R.string.server_error_message)
                retryBtn.text = getString(R.string.ok)
            }
        }

        retryBtn.setOnClickListener {
            hideNoConnection()
            // The button label decides the action, so the texts set above must stay in step with
            // this check.
            if (retryBtn.text == getString(R.string.retry))
                retryLoad()
            else
                goBack()
        }

    }

    fun goBack() {
        onBackPressed()

    }

    fun hideNoConnection() {
        noConnectionLayout?.visibility = View.GONE
    }
    override fun showImage(contentType: String) {

    }

    /**
     * Each return path calls super.onDestroy exactly once. detachPlayer runs only when both the
     * player and the plugin existed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        try {
            plugin?.destroy()
            if (youtubePlayer == null) {
                super.onDestroy()
                return
            }
            youtubePlayer = null
            if (plugin == null) {
                super.onDestroy()
                return
            }
            // youtubePlayer is already null here, so only the plugin still holds the player.
            plugin?.detachPlayer()

        } catch (e: NullPointerException) {
        } catch (exc: IllegalStateException) {
            restartActivity()
        } catch (exc: Exception) {
        }

        super.onDestroy()
    }

    /**
     * The plugin calls this through cl. plugin!! assumes the plugin has been built by the time the
     * toggle fires.
     */
    override fun setPlayerItem(torrerenControl: BasePlayerController) {
        torrerenControl.setMovieName(videoTitle)
        torrerenControl.setCustomControlListener(this)
        torrerenControl.setFullScreenListener(object : FullScreenListener {
            override fun onFullScreenToggle() {
                if (!isLandscape) {
                    youtubePlayer?.setFullscreen(true)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    isLandscape = true
                    plugin?.resetLayout()
                    orientationName = "LANDSCAPE"

                } else {
                    youtubePlayer?.setFullscreen(false)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    isLandscape = false
                    plugin?.resetLayout()
                    orientationName = "PORTRAIT"

                }

                // setFullScreen comes after resetLayout, the same order back navigation uses.
                plugin!!.setFullScreen(isLandscape)

                AnalyticsTracker.trackVideoOrientation(
                        app!!,
                        videoDetailPresenter.displayName,
                        "VideoDetailsActivity",
                        "FULLSCREEN_CLICK",
                        videoId,
                        videoTitle,
                        videoUrl,
                        videoTitle,
                        "FullscreenClick",
                        orientationName
                )

            }
        })

    }

    override fun showVideoAt(
            id: String,
            type: String,
            index: Int,
            video: TrendingVideo
    ) {

    }

    override fun showVideoItem(
            id: String,
            title: String?,
            thumbnail: String?,
            video: TrendingVideo
    ) {
        // Sharing needs both a non-empty title and a non-empty thumbnail; otherwise an error toast
        // is shown.
        if (!title.isNullOrEmpty() && !thumbnail.isNullOrEmpty()) {
            val shareLink = TorrerenUtils.buildVideoUrl(id, title, thumbnail)
            videoDetailPresenter.showLink("Video", shareLink)

            AnalyticsTracker.trackSongPlay(
                    app!!,
                    videoDetailPresenter.displayName,
                    "VideoDetailsActivity",
                    "Video_Share",
                    video.videoId.toString(),
                    video.videoName,
                    video.videoUrl,
                    video.videoGlobalInfo?.channel.toString(),
                    "Click",
                    videoDetailPresenter.email.orEmpty()
            )
        } else {
            showParseError(R.string.not_share_video)
        }
    }

    override fun showRelated(
            id: String,
            url: String?,
            name: String,
            video: TrendingVideo
    ) {
        try {
            var videoId = video.videoId
            // Falls back to contentId when videoId is null or empty. If both are null, the !!
            // below throws NullPointerException, which this catch does not handle.
            if (videoId.isNullOrEmpty()) {
                videoId = video.video
            }

            plugin?.updateVideo(videoId!!, name)

            this.videoId = videoId!!
            videoStarted = true
                videoDetailPresenter.fetchVideoDetails(videoId)

                    try {
                        youtubePlayer?.let {
                            // A null url becomes "null", which has no "v="; index 1 then throws
                            // IndexOutOfBoundsException. The outer catch skips the analytics
                            // event, but the plugin update and loadVideo have already run.
                            it.loadVideo(url.toString().split("v=")[1])
                        }
                    } catch (e: IllegalStateException) {
                        restartActivity()
                    }




                AnalyticsTracker.trackSongPlay(
                        app!!,
                        videoDetailPresenter.displayName,
                        "VideoDetailsActivity",
                        "Video_Click",
                        video.videoId.toString(),
                        video.videoName,
                        video.videoUrl,
                        video.videoGlobalInfo?.channel.toString(),
                        "Click",
                        videoDetailPresenter.email.orEmpty()

                )





        } catch (ex: IndexOutOfBoundsException) {

        }

    }

    override fun onPause() {
        super.onPause()

        if (plugin == null) return
        try {
            plugin?.pause()
            plugin?.resumePresenter()
        } catch (e: Exception) {

        }
    }

    /**
     * wasStopped is false on the first restart, so the chromeless style is applied from the second
     * restart onward.
     */
    override fun onRestart() {

            if (wasStopped) {
                try {
                    youtubePlayer?.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS)
                } catch (exc: IllegalStateException) {
                    restartActivity()
                }
            }
            wasStopped = true
        super.onRestart()

    }

    /**
     * Play is retried 1200 ms after each resume, and only once a player exists.
     */
    override fun onResume() {
        super.onResume()

        plugin?.resumePresenter()
        try {
            if (youtubePlayer == null) return
            else {
                if (playbackRunnable == null) return
                else handler.postDelayed(playbackRunnable!!, 1200)
            }
        } catch (exc: IllegalStateException) {
            restartActivity()
        }
    }

    override fun onStop() {
        super.onStop()
        TorrerenUtils.hideKeyboard(this)
    }

    override fun onSeekForward() {
    }

    override fun onPlayClicked() {
    }

    override fun onPauseClicked() {
    }

    /**
     * Seek-backward from the plugin controls acts as a back press.
     */
    override fun onSeekBackward() {
        onBackPressed()
    }

    /**
     * Runs on both focus gain and focus loss. A paused player gets a play attempt after 200 ms.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {

            try {
                if (youtubePlayer != null) {
                    if (youtubePlayer?.isPlaying == false && playbackRunnable != null)
                        handler.postDelayed(playbackRunnable!!, 200)
                }
            }catch (e: IllegalStateException) {
                restartActivity()
            }catch (e: KotlinNullPointerException) {

            }
        super.onWindowFocusChanged(hasFocus)

    }



    override fun highlightVideo(type: String, video: TrendingVideo) {
        // Prefers contentId over videoId, the reverse of the order used in showRelated and
        // release.
        val videoId =
                if (video.video.isNullOrEmpty()) video.videoId else video.video
        videoDetailPresenter.saveItemToCollection(
                videoId.toString(), type,
                video.videoName.toString(),
                "",
                videoId.toString(),
                "",
                ""
        )
        EventBus.getDefault().post("VideoCollectionChanged")
        EventBus.getDefault().post(TypedIdItem("video", videoId.toString(), true))

        AnalyticsTracker.trackSongPlay(
                app!!,
                videoDetailPresenter.displayName,
                "VideoDetailsActivity",
                "Video_Save",
                videoId.toString(),
                video.videoName,
                video.videoUrl,
                video.videoGlobalInfo?.channel.toString(),
                "Click",
                videoDetailPresenter.email.orEmpty()

        )

    }

    override fun showSaveResponse(status: AppConfigResponse) {

        savedMessageText?.text = status.message
        this.snackbar?.show()
        // The listener is replaced on every response. Tapping opens the profile on the video
        // collection.
        savedMessageIndicator?.setOnClickListener {

            this.snackbar?.dismiss()

            val intent = Intent(context!!, UserProfileActivity::class.java)
            intent.putExtra("COLLECTION", "VIDEOCOLLECTION")
            startActivity(intent)
        }
    }

    override fun isSubmitting(): Boolean = videoDetailPresenter.isLoggedIn


    override fun showInfo(message: String) {
        val parentLayout = findViewById<View>(android.R.id.content)
        val snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG)
        val snackbarView = snackbar.view
        val textView = snackbarView.findViewById<View>(R.id.snackbar_text) as TextView
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14sp))
        textView.setTextColor(ContextCompat.getColor(this, R.color.white))
        snackbar.show()
    }

    override fun showSuccess(from: String, eventName: String, message: String?, status: Int?) {
        AnalyticsTracker.trackMessage(
            app!!,
            videoDetailPresenter.displayName,
            "VideoDetailsActivity",
            eventName,
            from,
            message,
            status,
            false,
            videoDetailPresenter.email.orEmpty()
            )
    }

    override fun showError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(
            app!!,
            videoDetailPresenter.displayName,
            "VideoDetailsActivity",
            eventName,
            from,
            localizedMessage,
            false,
            videoDetailPresenter.email.orEmpty()
            )
    }

    /**
     * Any earlier dialog is dismissed first, so only one progress dialog is tracked.
     */
    override fun showNoInternet() {
        hideProgress()
        progressDialog = TorrerenUtils.showLoadingDialog(this)

    }

    override fun hideProgress() {
        // The == true check also covers a null dialog.
        if(progressDialog?.isShowing == true){
            progressDialog?.dismiss()
        }
    }

    override fun onLoginRequired() {
        TorrerenUtils.addFragmentSafely(
                supportFragmentManager,
                AuthBottomSheet(), "auth"
        )
    }

    override fun showSessionExpired() {

    }

    /**
     * Always plays index 0 of the related list and leaves the list unchanged, so repeated calls
     * replay the same video.
     */
    override fun release() {
        try{
            if (listVideos == null) return
            else {
                if (listVideos!!.size > 0) {
                    val video = listVideos!![0]
                    var videoId = video.videoId
                    if (videoId.isNullOrEmpty()){
                        videoId = video.video
                    }
                    // The plugin title is "showName, channelName", for example "Show, Channel".
                    plugin?.updateVideo(videoId!!, video.movieName + ", " + video.videoGlobalInfo?.channel)
                    this.videoId = videoId!!
                    videoStarted = true
                    videoDetailPresenter.fetchVideoDetails(videoId)
                    try {
                        youtubePlayer?.let {
                            // A url without "v=" throws IndexOutOfBoundsException here. The outer
                            // catch handles it, so backPressEnabled and the NEXT_VIDEO event are
                            // both skipped.
                            it.loadVideo(video.videoUrl.split("v=")[1])
                        }
                        backPressEnabled = true
                    } catch (e: IllegalStateException) {
                        restartActivity()
                    }


                    AnalyticsTracker.trackSongPlay(
                            app!!,
                            videoDetailPresenter.displayName,
                            "VideoDetailsActivity",
                            "NEXT_VIDEO",
                            video.videoId.toString(),
                            video.videoName,
                            video.videoUrl,
                            video.videoGlobalInfo?.channel.toString(),
                            "Click",
                            videoDetailPresenter.email.orEmpty()
                    )
                }
            }
        }catch (e: IndexOutOfBoundsException){

        }

    }


    override fun hideLoading() {
    }

    /**
     * A view with height 0 slides by half the root width instead: a root 1080 px wide gives 540
     * px. fillAfter keeps the end position, and the listener hides the view once the animation
     * ends.
     */
    fun slideLeft(view: View) {
        view.visibility = View.VISIBLE
        val animation: TranslateAnimation
        if (view.height == 0) {
            root_layout.height
            animation = TranslateAnimation(0f, (root_layout.width / 2).toFloat(), 0f, 0f)
        } else {
            animation = TranslateAnimation(0f, view.width.toFloat(), 0f, 0f)
        }
        animation.duration = 500
        animation.fillAfter = true
        animation.setAnimationListener(HideViewOnAnimationEnd(view))
        view.startAnimation(animation)
    }

    /**
     * Unlike slideLeft, no listener is attached, so the view stays visible at the end.
     */
    fun slideRight(view: View) {
        view.visibility = View.VISIBLE
        val animation: TranslateAnimation
        if (view.height == 0) {
            root_layout.height
            animation = TranslateAnimation((root_layout.width / 2).toFloat(), 0f, 0f, 0f)
        } else {
            animation = TranslateAnimation(view.width.toFloat(), 0f, 0f, 0f)
        }
        animation.duration = 500
        animation.fillAfter = true
        view.startAnimation(animation)
    }

    fun setSbView(view: View?) {
    }

    fun setSnackView(view: View?) {
    }

}
