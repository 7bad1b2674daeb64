/*
 * Callback that dismisses the owning fragment's host, or does nothing when host is null.
 */
package app.shape

internal class DismissCallback(private val owner: ChatPickerFragment): () -> Unit {

    override fun invoke() {
        owner.host?.dismiss()
    }
}
