/*
 * Passes every message it receives to PairingManager.handlePairMessage on the looper it was built
 * with, so pairing callbacks run on that looper's thread.
 */
package com.calrovia.plugin.ble.device.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/***
 * 配对消息处理handler
 */
public class PairingHandler extends Handler
{
    final PairingManager manager;

    public PairingHandler(PairingManager pairingManager, Looper looper)
    {
        super(looper);
        this.manager = pairingManager;
    }

    @Override
    public void handleMessage(Message msg)
    {
        manager.handlePairMessage(msg);
    }
}
