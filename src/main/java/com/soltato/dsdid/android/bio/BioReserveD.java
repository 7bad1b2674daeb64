/*
 * Declares an empty final class with no fields or methods.
 */
package com.soltato.dsdid.android.bio;

public final class BioReserveD {
}
