// Stand-in for ExoPlayer (not served): audio attributes.
package com.google.android.exoplayer2.audio

class AudioAttributes(val usage: Int, val contentType: Int) {
    class Builder {
        private var usage = 1
        private var contentType = 0
        fun setUsage(v: Int) = apply { usage = v }
        fun setContentType(v: Int) = apply { contentType = v }
        fun build() = AudioAttributes(usage, contentType)
    }
}
