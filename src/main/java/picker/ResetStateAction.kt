/*
 * Does the same reset as ClearCacheAction: it evicts cached bitmaps when a cache exists, drops the
 * stored repository and clears the shared picker session.
 */
package picker

import picker.model.PickerSession
import util.BitmapCache

object ResetStateAction : () -> Unit {
    override fun invoke() {
        BitmapCache.cache?.evictAll()
        FriendApiHolder.api = null
        // Drop the current picker session
        if (PickerSession.sharedInstance == null) {
            PickerSession.sharedInstance = PickerSession()
        }
        PickerSession.sharedInstance = null
    }
}
