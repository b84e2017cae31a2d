// Stand-in for Kohii (not served): kohii.v1.media.MediaItem.
package kohii.v1.media

import android.net.Uri

class MediaItem(val uri: Uri)
