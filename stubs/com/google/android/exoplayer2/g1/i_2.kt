// Stand-in for ExoPlayer (not served): obfuscated AudioAttributes; i_2.b() = new Builder.
package com.google.android.exoplayer2.g1

import com.google.android.exoplayer2.audio.AudioAttributes

object i_2 {
    @JvmStatic fun b() = AudioAttributes.Builder()
}
