/*
 * Holds a bitmap list or error text alongside the list-consuming callback.
 */
package app.image.result

import android.graphics.Bitmap

data class MultiDecodingResult(
    val bitmaps: MutableList<Bitmap>?,
    val error: String?,
    val callback: (MutableList<Bitmap>) -> Unit,
)
