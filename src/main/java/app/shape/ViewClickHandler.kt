/*
 * Click listener that confirms the current picker selection through the owning fragment's
 * confirm().
 */
package app.shape

import android.view.View

internal class ViewClickHandler(
    private val owner: ChatPickerFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        owner.confirm()
    }
}
