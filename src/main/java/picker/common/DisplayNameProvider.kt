package picker.common

/**
 * A picker row that shows a name (search matches against it).
 */
interface DisplayNameProvider {
    fun displayName(): String
}
