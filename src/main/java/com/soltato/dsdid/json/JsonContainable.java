/*
 * Marker interface with no methods, used only as a type.
 */
package com.soltato.dsdid.json;

public interface JsonContainable {
}
