// Stand-in for ExoPlayer (not served): media sources that carry the uri and the data source factory.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.upstream.DataSource

interface MediaSource {
    val uri: Uri
}

open class UriMediaSource(override val uri: Uri, val dataSourceFactory: DataSource.Factory) : MediaSource

class ExtractorMediaSource {
    class Factory(val dataSourceFactory: DataSource.Factory) {
        var extractorsFactory: DefaultExtractorsFactory? = null
        fun setExtractorsFactory(f: DefaultExtractorsFactory) = apply { extractorsFactory = f }
        fun createMediaSource(uri: Uri): MediaSource = UriMediaSource(uri, dataSourceFactory)
    }
}
