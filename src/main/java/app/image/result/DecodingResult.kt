package app.image.result

import android.graphics.Bitmap

/**
 * Message Passing Container
 */

data class DecodingResult(
    val bitmap: Bitmap?,
    val error: String?,
    val callback: (Bitmap) -> Unit,
)
