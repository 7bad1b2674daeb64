/*
 * Collects bitmaps for a list of URLs and passes them to the callback once every entry is counted.
 * A shared AtomicInteger tracks finished entries, and whichever step brings it to the list size
 * calls deliver. Null URLs are only counted, cached ones add their bitmap at once, and the rest
 * are enqueued with a MultiImageCallback given the same counter, list and callback.
 */
package app.image.fetch

import android.graphics.Bitmap
import app.image.download.ImageCache
import app.image.download.ImageDownloader
import app.image.download.MultiImageCallback
import app.image.result.MultiDecodingResult
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class MultiImageFetchTask(
    private val imageUrls: MutableList<String?>,
    private val downloader: ImageDownloader,
    private val callback: (MutableList<Bitmap>) -> Unit,
) : Runnable {
    override fun run() {
        with(downloader) {
            val result = Ref.ObjectRef<MultiDecodingResult?>()
            val count = AtomicInteger(0)
            val apiResult = Collections.synchronizedList(mutableListOf<Bitmap>())
            // An empty list never increments the counter, so deliver is not called here.
            for (url in imageUrls) {
                if (url == null) {
                    // With three entries, two null and one cached, the third increment returns 3
                    // and delivers.
                    if (count.incrementAndGet() == imageUrls.size) {
                        deliver(list = apiResult, action = callback)
                    }
                    continue
                }
                //not cached
                if (ImageCache.get(url) == null) {
                    service
                        .getImage(url)
                        .enqueue(
                            MultiImageCallback(
                                count,
                                apiResult,
                                url,
                                imageUrls,
                                downloader,
                                callback,
                                result
                            )
                        )
                } else {
                    apiResult.add(ImageCache.get(url))
                    if (count.incrementAndGet() == imageUrls.size) {
                        deliver(list = apiResult, action = callback)
                    }
                }
            }
        }
    }
}
