// Stand-in for ExoPlayer (not served): EventLogger as an analytics listener that logs nothing.
package com.google.android.exoplayer2.util

import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.trackselection.TrackSelector

open class EventLogger(val trackSelector: TrackSelector?) : AnalyticsListener
