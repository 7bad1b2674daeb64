package picker.util

/**
 * Search of the picker lists: the query matches when the text holds it, ignoring case and spaces.
 */
object TextMatcher {
    fun matches(text: String, query: String): Boolean {
        val q = query.replace(" ", "")
        return text.replace(" ", "").contains(q, ignoreCase = true)
    }
}
