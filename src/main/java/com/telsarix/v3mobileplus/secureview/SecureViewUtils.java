/*
 * Final class with no members; nothing in it can be called.
 */
package com.telsarix.v3mobileplus.secureview;

public final class SecureViewUtils {
}
