package marker;

/**
 * Marks a static field that every instance of its class shares.
 */
public @interface SharedField {
}
