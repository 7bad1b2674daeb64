/*
 * Handles one response of a multi-image fetch. Several instances share one counter and one bitmap
 * list, and the one that finishes last delivers that list through the downloader. Decoded
 * successes are cached and added, while failures and undecodable bodies are only counted. The list
 * can therefore be shorter than the URL list, and it is in order of completion.
 */
package app.image.download

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.image.result.MultiDecodingResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * One URL of a MultiImageFetchTask: adds its bitmap, counts it handled and delivers after the last one.
 */
class MultiImageCallback(
    private val count: AtomicInteger,
    private val apiResult: MutableList<Bitmap>,
    private val url: String,
    private val imageUrls: MutableList<String?>,
    private val downloader: ImageDownloader,
    private val callback: (MutableList<Bitmap>) -> Unit,
    private val result: Ref.ObjectRef<MultiDecodingResult?>,
) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            // use closes the body after decoding, and decodeStream returns null for data it cannot
            // decode.
            val bitmap = body.use { BitmapFactory.decodeStream(it.byteStream()) }
            if (bitmap != null) {
                ImageCache.put(url, bitmap)
                apiResult.add(bitmap)
            }
        }
        done()
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        done()
    }

    private fun done() {
        // incrementAndGet gives each finishing call its own count, so only the call that reaches
        // the list size delivers. With 3 URLs and one failure, the third call to finish delivers 2
        // bitmaps.
        if (count.incrementAndGet() == imageUrls.size) {
            result.element = MultiDecodingResult(apiResult, null, callback)
            downloader.deliver(list = apiResult, action = callback)
        }
    }
}
