/*
 * Click listener that ends the chat picker with a cancellation ClientError, handed to the owning
 * fragment's finishWithError.
 */
package app.shape

import android.view.View
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause

internal class CancelClickHandler(
    private val owner: ChatPickerFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        owner.finishWithError(
            error = ClientError(
                reason = ClientErrorCause.Cancelled,
                msg = "cancelled."
            )
        )
    }
}
