/*
 * Shows a preview of a user's photo or video and lets the user pick one labelled radio option,
 * with a typed comment required for one of them, then returns the choice to the caller as an
 * activity result. onCreate reads the intent's data URI and extras, loads a still image with Glide
 * and, for "user_video" content only, starts an ExoPlayer through initPlayer, loadVideo and
 * buildMediaSource. The player, playback position, mute flag and saved volume are shared between
 * the player setup, its click listeners and the pause, resume and release lifecycle callbacks.
 * setupListeners runs last, after any preselection of a radio option.
 */
package com.torreren.android.ui.addphoto.activity.VideoUploadActivity.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.GlideImageLoader
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import kotlinx.android.synthetic.main.activity_submit_video.*

class SubmitVideoActivity : BaseActivity() {

    // Set from the "fromEdit" intent extra in onCreate; it chooses the HTTP data source in
    // buildMediaSource and is echoed back in the result intent.
    private var fromEdit = false
    // Stays null unless initPlayer runs, and releasePlayer sets it back to null; every use is a
    // safe call, so the lifecycle callbacks do nothing for photo content.
    var player: SimpleExoPlayer? = null
        private set
    // Written by releasePlayer, but initPlayer resets it to 0 before seeking, so a newly built
    // player starts from the beginning.
    private var playbackPosition: Long = 0
    // muted and volume outlive a single player instance; volume starts at 0.5 and holds the level
    // that unmuting restores.
    private var muted = false
    private var volume: Float = 0.5f

    // Lazy, so it is created on first use by the track selection factory or the HTTP data source,
    // and both then share one meter.
    private val bandwidthMeter by lazy { DefaultBandwidthMeter() }
    private val trackSelectionFactory by lazy {
        AdaptiveTrackSelection.Factory(bandwidthMeter)
    }


    // Nothing is prepared if player is still null, so this must run after the player is created in
    // initPlayer.
    private fun loadVideo(path: String) {
        val uri = Uri.parse(path)
        val mediaSource = buildMediaSource(uri)
        player?.prepare(mediaSource)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_submit_video
    }


    // Builds the player, attaches the media and view, wires mute handling, starts playback and
    // reapplies the current mute state; the player must exist before loadVideo and the view
    // binding.
    private fun initPlayer(path: String) {
        playbackPosition = 0
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(1)
            .setUsage(3)
            .build()
        player = ExoPlayerFactory.newSimpleInstance(this, DefaultRenderersFactory(this), DefaultTrackSelector(trackSelectionFactory), DefaultLoadControl())
        loadVideo(path)
        simpleExoPlayerView?.setResizeMode(1)
        player?.setVideoScalingMode(2)
        simpleExoPlayerView?.player = player

        val muteFlag = simpleExoPlayerView?.findViewById<ImageButton>(R.id.exo_mute)
        // Toggles mute, remembering the volume that was set before muting
        muteFlag?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (muted) {
                    muteFlag.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@SubmitVideoActivity,
                            R.drawable.ic_volume_up_white_24dp
                        )
                    )
                    player?.volume = volume
                    muted = false
                } else {
                    muteFlag.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@SubmitVideoActivity,
                            R.drawable.ic_volume_off_white_24dp
                        )
                    )
                    volume = player?.volume!!
                    player?.volume = 0f
                    muted = true
                }
            }
        })


        // Tapping the video surface toggles mute by clicking the mute button programmatically and
        // also shows the playback controls.
        val imageViewer = simpleExoPlayerView.videoSurfaceView
        imageViewer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                muteFlag?.performClick()
                simpleExoPlayerView.showController()
            }
        })


        // playbackPosition was reset above, so this always seeks to 0; playWhenReady starts
        // playback once buffered.
        player?.seekTo(playbackPosition)
        player?.playWhenReady = true
        player?.audioAttributes = audioAttributes
        // Brings volume and icon in line with the remembered flag; for example, if muted was true,
        // the player starts at volume 0 with the volume-off icon.
        if (muted.not()) {
            player?.volume = volume
            muteFlag?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_volume_up_white_24dp
                )
            )
        }else{
            player?.volume = 0f
            muteFlag?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_volume_off_white_24dp
                )
            )
        }
        player?.addListener(object : Player.EventListener {
            override fun onShuffleModeEnabledChanged(p0: Boolean) {

            }

            override fun onLoadingChanged(p0: Boolean) {

            }

            override fun onSeekProcessed() {

            }

            override fun onPositionDiscontinuity(p0: Int) {

            }

            // The still image in ivVideo stays visible until the player first reports STATE_READY,
            // when it is hidden and the player view is shown.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    ivVideo.visibility = View.GONE
                    simpleExoPlayerView!!.visibility = View.VISIBLE
                } else if (playbackState == Player.STATE_ENDED) {
                    // Rewind so the video can be replayed from the start
                    playbackPosition = 0
                    player?.seekTo(playbackPosition)

                }
            }

        })

    }


    // Only clears playWhenReady, so the player keeps its position and buffer and resumePlayer can
    // continue from the same point.
    fun pausePlayer() {
        player?.playWhenReady = false
        player?.playbackState
    }

    // Saves the position before release, and nulling the field turns later pausePlayer and
    // resumePlayer calls into no-ops.
    fun releasePlayer() {
        if (player != null) {
            playbackPosition = player!!.currentPosition
            player?.release()
            player = null
        }
    }

    fun resumePlayer() {
        player?.playWhenReady = true
        player?.playbackState
    }

    fun isFromEdit(): Boolean {
        return fromEdit
    }


    // When editing, the URI is fetched over HTTP; a URI whose upper-cased text contains "M3U8",
    // such as ".../index.m3u8", gets an HLS source with chunkless preparation, and anything else
    // gets a progressive extractor source. Otherwise DefaultDataSourceFactory is used, which also
    // reads local file and content URIs.
    private fun buildMediaSource(uri: Uri): MediaSource {
        if (fromEdit) {
            val dataSourceFactory = DefaultHttpDataSourceFactory("SampleApp", bandwidthMeter)
            if (uri.toString().toUpperCase().contains("M3U8")) {
                val mediaSource1: HlsMediaSource.Factory = HlsMediaSource.Factory(dataSourceFactory)
                mediaSource1.setAllowChunklessPreparation(true)
                return mediaSource1.createMediaSource(uri)
            } else {
                val mediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
                mediaSource.setExtractorsFactory(DefaultExtractorsFactory())
                return mediaSource.createMediaSource(uri)
            }

        } else {
            val dataSourceFactory = DefaultDataSourceFactory(this, "SampleApp")
            return ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_video)
        val videoUri = intent.data
        // Missing extras fall back to false or an empty string, so a bare launch is treated as a
        // new, non-edit, non-video item.
        fromEdit = intent.getBooleanExtra("fromEdit", false)
        ivImage.visibility = View.VISIBLE
        rlSubmitPhoto.visibility = View.VISIBLE

        var imageUrl: String = videoUri.toString()

        // Relative upload paths are resolved against the file storage host
        if (imageUrl.contains("uploads/video/")){
            imageUrl = "https://userfiles.example/$imageUrl"

        }



        val contentType = intent.getStringExtra("contentType") ?: ""
        ivVideo.visibility = View.VISIBLE
        // For anything other than "user_video", imageUrl is replaced by a URL built from the
        // "imageUrl" extra, so both the thumbnail and any later use point at the photo rather than
        // the intent's data URI.
        if (contentType != "user_video") {
            tvTitle.text = "Update photo"
            val imgUrl = intent.getStringExtra("imageUrl") ?: ""
            val deviceInfo = getDeviceInfo()
            val app = app
            imageUrl = TorrerenUtils.buildImageUrlFromPath(
                imgUrl,
                "original",
                deviceInfo,
                app!!.version,
                widthBucket
            )
        }
        // Load failures, including OutOfMemoryError, are swallowed, so the screen still opens,
        // just without a preview image.
        try {
            GlideImageLoader.with(this).load(imageUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivVideo)
        } catch (ex: OutOfMemoryError) {

        } catch (e: Exception) {

        }
        // Reads the same extra as contentType above; only "user_video" starts the player.
        val type: String = intent.getStringExtra("contentType") ?: ""
        if (type == "user_video") {
            if (fromEdit) {
                tvTitle.text = "Update video"
                initPlayer(imageUrl)
                // Only the first seven children are compared, by their visible label text, with
                // the "content" extra; the first match is checked and the loop stops.
                val radioOptions = rg_options?.childCount!!
                for (i in 0 until radioOptions) {
                    if (i < 7) {
                        val button = rg_options.getChildAt(i) as RadioButton
                        if (button.text == intent.getStringExtra("content") ?: "") {
                            button?.isChecked = true
                            break
                        }


                    }
                }

                btn_sbmit_photo!!.text = getString(R.string.update)
            } else {
                initPlayer(imageUrl)

            }


        }
        setupListeners()
    }


    // Must be called after any preselection in onCreate, because the checked-change listener is
    // only attached here.
    fun setupListeners() {
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        // The comment field is visible only while rb_own is checked and is hidden for every other
        // option.
        rg_options!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_own -> {
                        et_comment!!.visibility = View.VISIBLE
                    }
                    else -> {
                        et_comment!!.visibility = View.GONE
                    }
                }
            }

        })



        btn_sbmit_photo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val radioOption: Int = rg_options?.checkedRadioButtonId!!
                var commentText = ""
                when (radioOption) {
                    R.id.rb_own -> {
                        // Choosing rb_own with an empty comment shows a message and returns early,
                        // leaving the screen open.
                        if (et_comment?.text!!.length < 1) {
                            showInfo(getString(R.string.comment_empty))
                            return
                        }
                        commentText = et_comment!!.text.toString()
                    }
                    else -> {
                        commentText = ""
                    }
                }
                TorrerenUtils.hideKeyboard(this@SubmitVideoActivity)
                val checkedButton = findViewById<RadioButton>(radioOption)
                val selectedText = checkedButton.text.toString()
                // The result carries the comment, empty unless rb_own was chosen, the checked
                // option's label text and the fromEdit flag.
                val intent = Intent()
                intent.putExtra("comment", commentText)
                intent.putExtra("option", selectedText)
                intent.putExtra("fromEdit", isFromEdit())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing here frees the player's decoders and network resources when the activity goes
        // away.
        releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming only toggle playWhenReady, so playback stops while the screen is
        // hidden and continues on return.
        pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        resumePlayer()
    }
}
