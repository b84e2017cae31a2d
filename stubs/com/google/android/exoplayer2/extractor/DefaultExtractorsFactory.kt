// Stand-in for ExoPlayer (not served): extractors factory marker.
package com.google.android.exoplayer2.extractor

open class DefaultExtractorsFactory
