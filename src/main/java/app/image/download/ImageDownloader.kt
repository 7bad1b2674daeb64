/*
 * Queues image fetches on a background executor, one task per call, and turns the messages those
 * tasks post back into callbacks on the main thread. Loading with a callback, loading into an
 * ImageView and loadAll each wrap the request in a fetch task and hand it this downloader. The
 * default executor is single-threaded, so fetches started through it run one after another.
 */
package app.image.download

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import app.image.fetch.ImageViewFetchTask
import app.image.fetch.MultiImageFetchTask
import app.image.fetch.SingleImageFetchTask
import app.image.result.DecodingResult
import app.image.result.DownloadResult
import app.image.result.MultiDecodingResult
import retrofit2.Retrofit
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the fetch tasks on a worker and hands their results to the callers on the main thread.
 * Codes: 1 success, 2 error (response message), 3 collected bitmaps.
 */
class ImageDownloader(
    val service: ImageService = Retrofit.Builder().baseUrl("http://localhost/").build()
        .create(ImageService::class.java),
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(),
) {
    /**
     * The handler is bound to the main looper, so every branch runs on the UI thread. A
     * DecodingResult is passed on only with code 1 and a non-null bitmap. A DownloadResult is
     * passed on only with code 1, a MultiDecodingResult only when its bitmaps are non-null, and
     * other message types are ignored.
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (val result = msg.obj) {
                is DecodingResult -> if (msg.what == 1 && result.bitmap != null) result.callback(result.bitmap)
                is DownloadResult -> if (msg.what == 1) result.target.setImageBitmap(result.bitmap)
                is MultiDecodingResult -> result.bitmaps?.let { result.callback(it) }
            }
        }
    }

    fun load(url: String, callback: (Bitmap) -> Unit) {
        executor.execute(SingleImageFetchTask(url, this, callback))
    }

    fun load(url: String, target: ImageView) {
        executor.execute(ImageViewFetchTask(target, url, this))
    }

    fun loadAll(urls: MutableList<String?>, callback: (MutableList<Bitmap>) -> Unit) {
        executor.execute(MultiImageFetchTask(urls, this, callback))
    }

    /**
     * The list is copied before posting, so later additions to the caller's list do not change
     * what the callback receives.
     */
    fun deliver(list: MutableList<Bitmap>, action: (MutableList<Bitmap>) -> Unit) {
        handler.sendMessage(handler.obtainMessage(3, MultiDecodingResult(ArrayList(list), null, action)))
    }
}
