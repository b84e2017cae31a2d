// Stand-in for Kohii (not served): obfuscated kohii.v1.exoplayer.internal Player.getVolumeInfo; b(player) = the player's VolumeInfo.
package kohii.v1.exoplayer.w

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import kohii.v1.media.VolumeInfo

object a {
    @JvmStatic fun b(player: Player): VolumeInfo {
        val volume = (player as? SimpleExoPlayer)?.volume ?: 1f
        return VolumeInfo(volume == 0f, volume)
    }
}
