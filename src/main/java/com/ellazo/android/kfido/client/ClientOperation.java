/*
 * Marker interface with no members, implemented by the registration and discovery flows.
 */
package com.ellazo.android.kfido.client;

public abstract interface ClientOperation
{
}
