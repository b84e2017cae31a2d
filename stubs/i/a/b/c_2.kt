// Stand-in for Kohii (not served): obfuscated kohii.v1.media.MediaItem (c_2) and VolumeInfo (e_2; a = mute).
package i.a.b

import android.net.Uri

class c_2(val uri: Uri)

class e_2(val mute: Boolean, val volume: Float = 1f) {
    fun a() = mute
}
