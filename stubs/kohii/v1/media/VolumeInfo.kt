// Stand-in for Kohii (not served): kohii.v1.media.VolumeInfo.
package kohii.v1.media

class VolumeInfo(val mute: Boolean, val volume: Float = 1f)
