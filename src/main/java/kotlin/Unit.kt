package kotlin

/**
 * The type with only one value: the Unit object.
 */
public object Unit {
    /**
     * Fixed text, so printing Unit shows its fully qualified name.
     */
    override fun toString() = "kotlin.Unit"
}
