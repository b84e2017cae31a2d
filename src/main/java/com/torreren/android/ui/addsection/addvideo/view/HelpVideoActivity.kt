/*
 * Plays a help video in a YouTube player fragment inside a bottom sheet, and closes the activity
 * once the sheet hides or collapses. onCreate sets up the sheet and a Handler, then initializes
 * the player. After a fresh initialization, a Runnable reposts itself every second and seeks back
 * to the start near the end, so the video loops. Tapping the parent layout toggles the sheet, and
 * closing it releases the player and stops the loop before the sheet callback finishes the
 * activity.
 */
package com.torreren.android.ui.addsection.addvideo.view

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.utils.AppConfig
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment

class HelpVideoActivity : AppCompatActivity() {

    private var handler: Handler? = null
    private var playerFragment: YouTubePlayerSupportFragment? = null
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Set only after a successful, non-restored initialization; until then postPlaybackCheck and
     * releasePlayer skip it.
     */
    private var playbackCheck: Runnable? = null
    private var bottomSheet: BottomSheetBehavior<View>? = null
    private var sheetLayout: LinearLayout? = null

    /**
     * Schedules the next check 1000 ms ahead; does nothing while the Runnable or the Handler is
     * null.
     */
    private fun postPlaybackCheck() {
        playbackCheck?.let { handler?.postDelayed(it, 1000) }
    }

    private fun initPlayer() {
        // If the inflated layout holds no such fragment, no player is set up at all.
        playerFragment = supportFragmentManager.findFragmentById(R.id.youtube_player_fragment_activity) as YouTubePlayerSupportFragment?
        if (playerFragment == null) return
        initYouTubePlayer()
    }

    private fun initYouTubePlayer() {
        try {
            playerFragment!!.initialize(AppConfig.googleApiKey, object : YouTubePlayer.OnInitializedListener {
                override fun onInitializationSuccess(
                        provider: YouTubePlayer.Provider,
                        player: YouTubePlayer,
                        wasRestored: Boolean
                ) {
                    // When wasRestored is true none of this runs, so youTubePlayer stays null and
                    // neither the loop nor a video load starts.
                    if (!wasRestored) {
                        youTubePlayer = player
                        // Checks the player once a second and reschedules itself
                        playbackCheck = object : Runnable {
                            override fun run() {
                                try {
                                    youTubePlayer?.let {
                                        // Example: duration 60000 ms at position 58000 ms leaves
                                        // 2000 ms, under the 2500 ms margin, so playback jumps to
                                        // 0; the margin is wider than the 1000 ms polling gap.
                                        if (it.getDurationMillis() - it.getCurrentTimeMillis() < 2500) {
                                            it.seekToMillis(0)
                                        }
                                    }

                                    // Reposts itself; the loop ends only when releasePlayer
                                    // removes the pending callback.
                                    playbackCheck?.let { handler?.postDelayed(it, 1000) }
                                } catch (e: IllegalStateException) {
                                    // The player is no longer usable; restart the activity
                                    val intent = intent
                                    // The captured intent is the one that launched this activity,
                                    // so the restart reopens it with the same extras.
                                    finish()
                                    startActivity(intent)
                                }

                            }
                        }

                        postPlaybackCheck()

                        // A value ending in v=abc123 gives abc123; without any v= the whole string
                        // is passed to loadVideo.
                        val videoId = AppConfig.videoUrl.substringAfter("v=")
                        youTubePlayer?.loadVideo(videoId)
                        youTubePlayer?.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL)
                    }
                }

                override fun onInitializationFailure(
                        provider: YouTubePlayer.Provider,
                        result: YouTubeInitializationResult
                ) {
                }
            })
        } catch (e: Exception) {
            // An exception thrown while starting initialization leaves the screen as a back press
            // would.
            onBackPressed()
        }
    }

    /**
     * Runs on toggle-close and in onDestroy; a second call finds youTubePlayer null and only
     * repeats removeCallbacks.
     */
    private fun releasePlayer() {
        youTubePlayer?.release()
        youTubePlayer = null
        if (handler != null && playbackCheck != null) {
            handler!!.removeCallbacks(playbackCheck!!)
        }
    }

    private fun toggleBottomSheet() {
        // Any state other than expanded, including hidden or dragging, counts as closed, so a tap
        // opens the sheet.
        if (bottomSheet!!.state != BottomSheetBehavior.STATE_EXPANDED) {
            sheetLayout?.visibility = View.VISIBLE
            bottomSheet!!.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            // Released before hiding, because the STATE_HIDDEN callback finishes the activity.
            releasePlayer()
            bottomSheet!!.state = BottomSheetBehavior.STATE_HIDDEN
            sheetLayout?.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_help)

        sheetLayout = findViewById(R.id.ll_Video_help_Sheet)
        // BottomSheetBehavior.from throws unless the layout is a child of a CoordinatorLayout with
        // a bottom sheet behavior.
        bottomSheet = BottomSheetBehavior.from<View>(sheetLayout!!)
        bottomSheet!!.isGestureInsetBottomIgnored=true
        sheetLayout?.visibility = View.VISIBLE
        // The sheet starts expanded, so the first tap on the parent closes it.
        bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
        handler=Handler()

        findViewById<CoordinatorLayout>(ViewIds.crdParent).setOnClickListener({ toggleBottomSheet() })

        bottomSheet?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Hidden and collapsed both end the activity with no exit animation; other states
                // are ignored.
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        finish()
                        overridePendingTransition(0, 0)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        finish()
                        overridePendingTransition(0, 0)
                    }
                }
            }
        })

        initPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }
}
