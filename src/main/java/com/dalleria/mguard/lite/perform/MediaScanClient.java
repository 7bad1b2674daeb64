/*
 * Media scanner callback for ControlScreenCapture: it does nothing on connect and disconnects the
 * shared scanner once a scan completes, so notifyCapturedFile reconnects next time.
 */
package com.dalleria.mguard.lite.perform;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

	final ControlScreenCapture mControlScreenCapture;
	
	MediaScanClient(ControlScreenCapture controlScreenCapture) {
		mControlScreenCapture = controlScreenCapture;
	}
	
	@Override
	public void onMediaScannerConnected() {
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mControlScreenCapture.mScanner.disconnect();
	}
	
}
