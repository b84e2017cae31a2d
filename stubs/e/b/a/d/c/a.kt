// Stand-in for an unknown Glide transformation library (obfuscated e.b.a.d.c.a): crops tile number `tile` of a sprite
// whose tiles are tileWidth x tileHeight pixels, laid out row by row.
package e.b.a.d.c

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class a(private val tile: Int, private val tileWidth: Int, private val tileHeight: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = tileWidth.coerceIn(1, toTransform.width)
        val h = tileHeight.coerceIn(1, toTransform.height)
        val perRow = (toTransform.width / w).coerceAtLeast(1)
        val left = ((tile % perRow) * w).coerceAtMost(toTransform.width - w)
        val top = ((tile / perRow) * h).coerceAtMost(toTransform.height - h)
        return Bitmap.createBitmap(toTransform, left.coerceAtLeast(0), top.coerceAtLeast(0), w, h)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("e.b.a.d.c.a:$tile:$tileWidth:$tileHeight".toByteArray())
    }

    override fun equals(other: Any?) = other is a && other.tile == tile && other.tileWidth == tileWidth && other.tileHeight == tileHeight
    override fun hashCode() = (tile * 31 + tileWidth) * 31 + tileHeight
}
