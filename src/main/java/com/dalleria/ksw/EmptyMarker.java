/*
 * Declares an empty final class with no members.
 */
package com.dalleria.ksw;

public final class EmptyMarker {}
