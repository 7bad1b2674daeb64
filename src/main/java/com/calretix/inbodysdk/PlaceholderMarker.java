/*
 * Declares an empty final class with no fields or methods.
 */
package com.calretix.inbodysdk;

public final class PlaceholderMarker {}
