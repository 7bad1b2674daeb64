/*
 * Resets picker state: it evicts every cached bitmap when a cache exists, drops the stored
 * repository and leaves the shared picker session null.
 */
package picker

import picker.model.PickerSession
import util.BitmapCache

object ClearCacheAction : () -> Unit {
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
