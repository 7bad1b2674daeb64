package util

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Profile pictures shown by the picker rows, by URL. Made on first use; the picker's clean-up empties it.
 */
object BitmapCache {
    @JvmField
    var cache: LruCache<String, Bitmap>? = null

    fun get(url: String): Bitmap? = cache?.get(url)

    fun put(url: String, bitmap: Bitmap) {
        (cache ?: LruCache<String, Bitmap>(100).also { cache = it }).put(url, bitmap)
    }
}
