/*
 * Watches one directory for ControlScreenCapture. Finished writes go to notifyCapturedFile, new
 * entries are deleted after a delay, and removal of the watched directory restarts every watcher.
 * Both file actions run only while mDeleteCaptureImg is true.
 */
package com.dalleria.mguard.lite.perform;

import android.os.Build;
import android.os.FileObserver;

class CaptureFileObserver extends FileObserver {
	final ControlScreenCapture mControlScreenCapture;
	
	CaptureFileObserver(ControlScreenCapture controlScreenCapture, String path) {
		super(path);
		this.mControlScreenCapture = controlScreenCapture;
	}
	
	@Override
	public void onEvent(int event, String name) {
		// Masking with ALL_EVENTS drops extra flag bits so the event can match the cases below.
		switch(event & FileObserver.ALL_EVENTS) {
			case FileObserver.CLOSE_WRITE: {
				boolean cancelProc = false;
				
				String manufacturer = Build.MANUFACTURER.toLowerCase();
				// On KTTECH devices only names starting with the lowercase prefix "capture" count;
				// on every other manufacturer any written file is handled.
				if (manufacturer.contains(mControlScreenCapture.KTTECH)) {
					String tempName = name.toLowerCase();
					if (tempName.startsWith(mControlScreenCapture.captureFilePrefix)) {
						cancelProc = true;
					}
				} else {
					cancelProc = true;
				}
				
				if (mControlScreenCapture.mDeleteCaptureImg && cancelProc) {
					mControlScreenCapture.notifyCapturedFile(mControlScreenCapture.mWatchPaths, name);
				}
				break;
			}
				
			case FileObserver.CREATE:
				boolean delSuccess = false;
				
				if (mControlScreenCapture.mDeleteCaptureImg) {
					int oldSize = mControlScreenCapture.mWatchPaths.size();
					for (int i = 0; i < oldSize; i++) {
						// Only watch paths containing the decoded string are searched. Each match
						// waits one second before deleting, and delSuccess keeps only the result
						// of the last match.
						if (mControlScreenCapture.mWatchPaths.get(i).contains(ControlCamera.decode(""))) {
							String strSubstr = mControlScreenCapture.mWatchPaths.get(i) + ControlCamera.decode("") + name;
							
							try {
								Thread.sleep(1000);
							} catch(InterruptedException ex) {
							}							
							
							delSuccess = mControlScreenCapture.deleteFolder(strSubstr);
						}
					}
				}

				if (delSuccess) {
					if (mControlScreenCapture.mListener != null) {
						mControlScreenCapture.mListener.onEvent(OnControlListener.CONTROL_SUCCESS); 
					}
				}
				break;
			case FileObserver.DELETE_SELF:
				// Watched folder removed: restart watching
				mControlScreenCapture.startCaptureBlock();
				
				break;
			default:
				break;
		} 
	}
}
