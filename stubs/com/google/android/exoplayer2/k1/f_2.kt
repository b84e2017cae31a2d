// Stand-in for ExoPlayer (not served): obfuscated DefaultExtractorsFactory.
package com.google.android.exoplayer2.k1

typealias f_2 = com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
