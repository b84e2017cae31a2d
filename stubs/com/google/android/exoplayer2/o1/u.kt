// Stand-in for ExoPlayer (not served): obfuscated ProgressiveMediaSource (u.b = Factory: e = setExtractorsFactory,
// b = createMediaSource) and x = MediaSource.
package com.google.android.exoplayer2.o1

import android.net.Uri
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.UriMediaSource
import com.google.android.exoplayer2.upstream.DataSource

typealias x = MediaSource

class u(uri: Uri, dataSourceFactory: DataSource.Factory) : UriMediaSource(uri, dataSourceFactory) {
    class b(val dataSourceFactory: DataSource.Factory) {
        var extractorsFactory: DefaultExtractorsFactory? = null
        fun e(f: DefaultExtractorsFactory) = apply { extractorsFactory = f }
        fun b(uri: Uri): MediaSource = u(uri, dataSourceFactory)
    }
}
