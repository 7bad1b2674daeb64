/*
 * Abstract description of a parameter: a name, a description and an integer type.
 */
package com.calrovia.plugin.ble.link.gatt;

public abstract class GattParams
{
    protected abstract String getName();

    protected abstract String getDescription();

    protected abstract int getType();
}
