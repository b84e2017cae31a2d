// Stand-in for ExoPlayer (not served): data source factories and bandwidth meter, holding their settings only.
package com.google.android.exoplayer2.upstream

import android.content.Context

interface DataSource {
    interface Factory
}

interface BandwidthMeter

open class DefaultBandwidthMeter : BandwidthMeter

open class DefaultHttpDataSourceFactory(val userAgent: String, val listener: BandwidthMeter? = null) : DataSource.Factory

open class DefaultDataSourceFactory(val context: Context?, val userAgent: String) : DataSource.Factory
