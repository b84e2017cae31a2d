// Stand-in for ExoPlayer (not served): track selectors that keep their parameters.
package com.google.android.exoplayer2.trackselection

import android.content.Context
import com.google.android.exoplayer2.upstream.BandwidthMeter

interface TrackSelection {
    interface Factory
}

class AdaptiveTrackSelection {
    open class Factory(val bandwidthMeter: BandwidthMeter? = null) : TrackSelection.Factory
}

abstract class TrackSelector

open class DefaultTrackSelector(val context: Context?, val trackSelectionFactory: TrackSelection.Factory) : TrackSelector() {
    constructor(trackSelectionFactory: TrackSelection.Factory) : this(null, trackSelectionFactory)

    var parameters: Parameters = Parameters()

    class Parameters

    open class ParametersBuilder(val context: Context?) {
        /**
         * Builds empty parameters, so no selection setting is carried.
         */
        fun build() = Parameters()
    }
}
