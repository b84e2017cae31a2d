// Stand-in for ExoPlayer (not served): HLS media source factory.
package com.google.android.exoplayer2.source.hls

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.UriMediaSource
import com.google.android.exoplayer2.upstream.DataSource

class HlsMediaSource(uri: Uri, dataSourceFactory: DataSource.Factory) : UriMediaSource(uri, dataSourceFactory) {
    class Factory(val dataSourceFactory: DataSource.Factory) {
        var allowChunklessPreparation = false
        /**
         * Only stores the flag here, whereas ExoPlayer uses it to skip loading media chunks while
         * preparing.
         */
        fun setAllowChunklessPreparation(v: Boolean) = apply { allowChunklessPreparation = v }
        fun createMediaSource(uri: Uri): MediaSource = HlsMediaSource(uri, dataSourceFactory)
    }
}
