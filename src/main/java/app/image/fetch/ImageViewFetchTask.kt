/*
 * Downloads one image on the calling thread, decodes it and reports through the downloader's
 * handler with a DownloadResult naming the target ImageView. On success the bitmap is stored in
 * ImageCache under the URL and posted as message code 1. An IOException, an unsuccessful status or
 * an undecodable body posts code 2 with error text instead.
 */
package app.image.fetch

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.IOException
import app.image.download.ImageCache
import app.image.download.ImageDownloader
import app.image.result.DownloadResult

class ImageViewFetchTask(
    private val target: ImageView,
    private val url: String,
    private val downloader: ImageDownloader,
) : Runnable {
    override fun run() {
        with(downloader) {
            val response = try {
                service.getImage(url).execute() //blocking call
            } catch (e: IOException) {
                handler.sendMessage(
                    handler.obtainMessage(
                        2,
                        DownloadResult(null, e.message ?: e.toString(), target)
                    )
                )
                return
            }
            if (response.isSuccessful) {
                // A successful response with no body returns without posting, so no message is
                // sent for this view.
                val stream = response.body() ?: return
                // use closes the body, and decodeStream yields null for bytes it cannot decode,
                // which is handled below.
                val bitmap = stream.use { BitmapFactory.decodeStream(it.byteStream()) }
                if (bitmap == null) {
                    handler.sendMessage(handler.obtainMessage(2, DownloadResult(null, "Unable to decode image", target)))
                    return
                }
                val blob = DownloadResult(bitmap = bitmap, error = null, target = target)
                val cached: Bitmap? = ImageCache.get(url)
                if (cached != bitmap) {
                    ImageCache.put(url, bitmap)
                }
                handler.sendMessage(handler.obtainMessage(1, blob))
            } else {
                handler.sendMessage(
                    handler.obtainMessage(
                        2,
                        DownloadResult(null, response.message(), target)
                    )
                )
            }
        }
    }
}
