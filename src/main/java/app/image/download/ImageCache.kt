package app.image.download

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Downloaded profile images by URL, shared by the fetch tasks.
 */
object ImageCache {
    private val cache = LruCache<String, Bitmap>(64)

    fun get(url: String): Bitmap? = cache.get(url)

    fun put(url: String, bitmap: Bitmap?) {
        if (bitmap != null) {
            cache.put(url, bitmap)
        }
    }
}
