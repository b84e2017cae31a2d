// Stand-in for ExoPlayer (not served): ProgressiveMediaSource and its Factory.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.upstream.DataSource

class ProgressiveMediaSource(uri: Uri, dataSourceFactory: DataSource.Factory) : UriMediaSource(uri, dataSourceFactory) {
    class Factory(val dataSourceFactory: DataSource.Factory) {
        var extractorsFactory: DefaultExtractorsFactory? = null
        /**
         * Only stores the extractors factory here, whereas ExoPlayer parses the stream with it.
         */
        fun setExtractorsFactory(f: DefaultExtractorsFactory) = apply { extractorsFactory = f }
        fun createMediaSource(uri: Uri): MediaSource = ProgressiveMediaSource(uri, dataSourceFactory)
    }
}
