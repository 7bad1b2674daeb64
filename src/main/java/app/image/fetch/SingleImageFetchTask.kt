/*
 * Downloads one image synchronously, decodes it, caches it under the URL and posts a
 * DecodingResult carrying the caller's callback to the downloader's handler. It posts message code
 * 1 with the bitmap on success, and code 2 with error text when the request throws IOException,
 * the status is unsuccessful or decoding yields null.
 */
package app.image.fetch

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.image.download.ImageCache
import app.image.download.ImageDownloader
import app.image.result.DecodingResult
import java.io.IOException

/**
 * Performs network requests .
 */

class SingleImageFetchTask(
    private val url: String,
    private val downloader: ImageDownloader,
    private val callback: (Bitmap) -> Unit,
) : Runnable {
    override fun run() {
        with(downloader) {
            // e.message may be null, which leaves error null in the failure message.
            val response = try { service.getImage(url).execute() } catch (e: IOException) { handler.sendMessage(handler.obtainMessage(2, DecodingResult(null, e.message, callback))); return }
            if (response.isSuccessful) {
                // A null body ends the task without posting, so the callback is never invoked.
                val stream = response.body() ?: return
                val bitmap = stream.use { BitmapFactory.decodeStream(it.byteStream()) }
                if (bitmap == null) {
                    handler.sendMessage(handler.obtainMessage(2, DecodingResult(null, "Unable to decode image", callback)))
                    return
                }
                val result = DecodingResult(bitmap, null, callback)
                val cached: Bitmap? = ImageCache.get(url)
                if (cached != bitmap) {
                    ImageCache.put(url, bitmap)
                }
                handler.sendMessage(handler.obtainMessage(1, result))
            } else {
                handler.sendMessage(
                    handler.obtainMessage(
                        2,
                        DecodingResult(null, response.message(), callback)
                    )
                )
            }
        }
    }
}
