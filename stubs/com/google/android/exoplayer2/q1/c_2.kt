// Stand-in for ExoPlayer (not served): obfuscated DefaultTrackSelector (K = setParameters, e_2 = ParametersBuilder with a = build).
package com.google.android.exoplayer2.q1

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection

class c_2(context: Context, factory: TrackSelection.Factory) : DefaultTrackSelector(context, factory) {
    fun K(p: Parameters) { parameters = p }

    class e_2(context: Context) : ParametersBuilder(context) {
        fun a() = build()
    }
}
