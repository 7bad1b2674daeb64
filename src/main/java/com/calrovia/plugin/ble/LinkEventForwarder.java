/*
 * Adapts the link layer's LinkEventListener to the manager by passing each event integer unchanged
 * to BleManagerImpl.handleLinkEvent, on the caller's thread.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.link.LinkEventListener;

class LinkEventForwarder implements LinkEventListener {
    final BleManagerImpl client;

    LinkEventForwarder(BleManagerImpl client) {
        this.client = client;
    }

    @Override
    public void onLinkEvent(int event) {
        client.handleLinkEvent(event);
    }
}
