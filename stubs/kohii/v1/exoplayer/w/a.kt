// Stand-in for Kohii (not served): obfuscated ExoPlayer volume helper; b(player) = the player's VolumeInfo.
package kohii.v1.exoplayer.w

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import i.a.b.e_2

object a {
    @JvmStatic fun b(player: Player): e_2 {
        val volume = (player as? SimpleExoPlayer)?.volume ?: 1f
        return e_2(volume == 0f, volume)
    }
}
