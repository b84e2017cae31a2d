// Stand-in for Kohii (not served): kohii.v1.exoplayer.internal's Player.getVolumeInfo, the player's VolumeInfo.
package kohii.v1.exoplayer.internal

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import kohii.v1.media.VolumeInfo

fun Player.getVolumeInfo(): VolumeInfo {
    val volume = (this as? SimpleExoPlayer)?.volume ?: 1f
    return VolumeInfo(volume == 0f, volume)
}
