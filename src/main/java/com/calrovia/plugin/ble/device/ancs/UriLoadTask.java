/*
 * Runnable that asks its ContentLoader to load one Uri. The loader's context is read when the task
 * runs, not when it is built.
 */
package com.calrovia.plugin.ble.device.ancs;

import android.net.Uri;

class UriLoadTask implements Runnable {
    final ContentLoader owner;
    final Uri uri;

    UriLoadTask(ContentLoader owner, Uri uri){
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void run() {
        owner.loadUri(owner.context, uri);
    }
}
