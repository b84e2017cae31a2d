// Stand-in for ExoPlayer (not served): obfuscated AdaptiveTrackSelection.Factory.
package com.google.android.exoplayer2.q1.a

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.upstream.BandwidthMeter

class d_2(bandwidthMeter: BandwidthMeter? = null) : AdaptiveTrackSelection.Factory(bandwidthMeter)
