/*
 * Switches screenshot watching when ControlScreenCapture's registered broadcasts arrive; any
 * exception, including one from a null action, is caught and printed.
 */
package com.dalleria.mguard.lite.perform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalleria.mguard.lite.MGuardManager;

class ScreenCaptureReceiver extends BroadcastReceiver {
	
	final ControlScreenCapture mControlScreenCapture;
	
	ScreenCaptureReceiver(ControlScreenCapture controlScreenCapture) {
		mControlScreenCapture = controlScreenCapture;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals(ControlCamera.decode(""))) {
				// The saved permission from MGuardManager decides: allowed stops watching, blocked
				// restarts it. The other action always stops watching.
				boolean isAllow = MGuardManager.getInstance(mControlScreenCapture.mContext).getAllowScreenCapture();
				mControlScreenCapture.toggleCaptureBlock(isAllow);
			} else if (intent.getAction().equals(ControlCamera.decode(""))) {
				mControlScreenCapture.toggleCaptureBlock(true);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

}
