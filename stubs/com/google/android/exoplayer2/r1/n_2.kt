// Stand-in for ExoPlayer (not served): obfuscated util.EventLogger.
package com.google.android.exoplayer2.r1

typealias n_2 = com.google.android.exoplayer2.util.EventLogger
