// Stand-in for an unknown Glide transformation library's SpriteTileTransformation (not served): crops frame number
// `index` out of a video's preview sprite made of `rows` strips stacked top to bottom, each holding `perRow` frames left to right.
package thumbnail.glide.transform.sprite.crop

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class SpriteTileTransformation(private val index: Int, private val rows: Int, private val perRow: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val columns = perRow.coerceAtLeast(1)
        val w = (toTransform.width / columns).coerceAtLeast(1)
        val h = (toTransform.height / rows.coerceAtLeast(1)).coerceAtLeast(1)
        val left = ((index % columns) * w).coerceIn(0, toTransform.width - w)
        val top = ((index / columns) * h).coerceIn(0, toTransform.height - h)
        return Bitmap.createBitmap(toTransform, left, top, w, h)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("thumbnail.glide.transform.sprite.crop.SpriteTileTransformation:$index:$rows:$perRow".toByteArray())
    }

    override fun equals(other: Any?) = other is SpriteTileTransformation && other.index == index && other.rows == rows && other.perRow == perRow
    override fun hashCode() = (index * 31 + rows) * 31 + perRow
}
