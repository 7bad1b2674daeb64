/*
 * Carries a decoded bitmap or error text plus its target ImageView.
 */
package app.image.result

import android.graphics.Bitmap
import android.widget.ImageView

data class DownloadResult(
    val bitmap: Bitmap?,
    val error: String?,
    val target: ImageView,
)
