/*
 * Blocks screenshots by watching manufacturer-specific capture folders on external storage and
 * emptying or deleting files that appear there. The constructor fixes mWatchPaths from
 * Build.MANUFACTURER, startCaptureBlock puts one CaptureFileObserver on each path, and those
 * observers call back into notifyCapturedFile and deleteFolder. A broadcast receiver registered
 * once by getInstance starts or stops watching, and the optional listener is told of each removed
 * capture.
 */
package com.dalleria.mguard.lite.perform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ControlScreenCapture {
	/**
	 * Package-visible so ScreenCaptureReceiver can fetch MGuardManager with the same context.
	 */
	Context mContext = null;
	/**
	 * Package-visible so MediaScanClient can disconnect it after a scan.
	 */
	MediaScannerConnection mScanner = null;
	
	private static ControlScreenCapture mControlScreenCapture = null;

	// Device Ordinal Identification
	private String SAMSUNG = "samsung";
	private String GENERIC = "";
	private String PANTECH = "pantech";
	private String BASIC = "";
	/**
	 * Package-visible so CaptureFileObserver can apply its KTTECH file-name rule.
	 */
	String KTTECH = "kttech";
	
	private String DEFAULT_SCREENCAP_FOLDER_NAME = "ScreenCapture";
	private String DEFAULT_SCREENCAP_ROUTE = "Pictures/Screenshots";
	private String SCREENCAP_FOLDER = "ScreenCapture";

	// Samsung Route
	private String SAMSUNG_SCREENCAP_ROUTE = "Pictures/Screenshots";
	private String SAMSUNG_EDIT_ROUTE = "Pictures/Screenshots/Capture_Edited";
	private String SAMSUNG_TEMP_ROUTE = "Pictures/Screenshots/temp";
	private String SAMSUNG_PINBOARD_ROUTE = "Android/data/com.samsung.android.app.pinboard/files/ClipData";
	private String SAMSUNG_SMART_CLIP_ROUTE = "Android/data/com.samsung.android.provider.smartclip/files/ClipData";
	private String SEC_SMART_CLIP_ROUTE = "Android/data/com.sec.android.app.SmartClipService/files/Pictures";
	// DCIM Folder ScreenShot Folder
	private String SAMSUNG_SCREENCAPTURE_FOLDER = "/DCIM/Screenshots";

	// LG Const
	private String LG_DCIM = Environment.DIRECTORY_DCIM + ControlCamera.decode("");
	private String LG_CAPTURED_IMAGES = "CapturedImages";
	private String LG_CAPTURED_IMAGES2 = "Captured Images";
	private String LG_PICTURES_ROUTE = DEFAULT_SCREENCAP_ROUTE;
	private String LG_QMEMO_FOLDER = "QMemo";
	private String LG_QMEMO_PLUS_FOLDER = "QMemo+";
	private String LG_QMEMO_PLUS_ROUTE = "Android/data/com.lge.qmemoplus/files";
	private String LG_NOTEBOOK_ROUTE = "Android/data/com.lge.Notebook/files/Note_5";
	private String LG_QMEMO_NOTEBOOK_FOLDER = "QMemo/Notebook";
	
	/**
	 * The DCIM route reuses the Samsung screenshot folder; both routes here begin with a slash.
	 */
	private String SKT_DCIM_ROUTE = SAMSUNG_SCREENCAPTURE_FOLDER;
	private String SKT_PICTURES_ROUTE = "/" + DEFAULT_SCREENCAP_ROUTE;
	private String SKT_PANTECH_CAPTUREPLUS = "/Capture+";
	
	// Pantech Const
	private String PANTECH_SCREENSHOT_FOLDER = "screenshot";
	private String PANTECH_SCREENSHOT_ROUTE = "Pictures/Screenshots";
	
	private String BASIC_DIR = Environment.DIRECTORY_DCIM;
	private String BASIC_DCIM_ROUTE = BASIC_DIR + ControlCamera.decode("");
	
	/**
	 * Compared against the lowercased file name in CaptureFileObserver.
	 */
	String captureFilePrefix = "capture";
	/**
	 * When false, the observers keep running but neither empty nor delete files.
	 */
	boolean mDeleteCaptureImg = true;
	
	/**
	 * Holds strong references to the running observers, since a FileObserver that is garbage
	 * collected stops delivering events.
	 */
	private ArrayList<FileObserver> mObservers = new ArrayList<FileObserver>();
	/**
	 * Filled only in the constructor; the observers read it to build full file paths.
	 */
	ArrayList<String> mWatchPaths = new ArrayList<String>();
	
	/**
	 * Set through setOnControlListener and cleared by toggleCaptureBlock.
	 */
	OnControlListener mListener = null;
	
	// Receiver toggling the capture block
	private BroadcastReceiver mReceiver = new ScreenCaptureReceiver(this);
	
	// MediaScanner callback
	private MediaScanClient mScanClient = new MediaScanClient(this);
	
	@SuppressWarnings({ "deprecation", "static-method" })
	public ControlScreenCapture(Context context) {
		this.mContext = context;
		
		String manufacturer = Build.MANUFACTURER.toLowerCase();

		// Only the first branch whose name test matches adds paths; each path is the external
		// storage root, a decoded string and a relative route.
		if (manufacturer != null) {
			if (manufacturer.contains(SAMSUNG)) {
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + SCREENCAP_FOLDER);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + SAMSUNG_SCREENCAP_ROUTE);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + SAMSUNG_EDIT_ROUTE);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + SAMSUNG_TEMP_ROUTE);
				
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + SAMSUNG_PINBOARD_ROUTE);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + SAMSUNG_SMART_CLIP_ROUTE);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + SEC_SMART_CLIP_ROUTE);
				
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + SAMSUNG_SCREENCAPTURE_FOLDER);
			} else if (manufacturer.contains(GENERIC)) {
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + LG_DCIM);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + LG_CAPTURED_IMAGES);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + LG_CAPTURED_IMAGES2);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + LG_PICTURES_ROUTE);
				
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + LG_QMEMO_FOLDER);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + LG_QMEMO_PLUS_FOLDER);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + LG_QMEMO_PLUS_ROUTE);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + LG_NOTEBOOK_ROUTE);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + LG_QMEMO_NOTEBOOK_FOLDER);
				// Add DCIM/Screenshots To Watchpaths
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + SKT_DCIM_ROUTE); 
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + SKT_PICTURES_ROUTE);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + SKT_PANTECH_CAPTUREPLUS);
				
			} else if (manufacturer.contains(PANTECH)) {
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + PANTECH_SCREENSHOT_FOLDER);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + PANTECH_SCREENSHOT_ROUTE);
			} else if (manufacturer.contains(BASIC)) {
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + BASIC_DIR);
			} else if (manufacturer.contains(KTTECH)) {
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + BASIC_DCIM_ROUTE);
			}else {
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + DEFAULT_SCREENCAP_FOLDER_NAME);
				mWatchPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + ControlCamera.decode("") + DEFAULT_SCREENCAP_ROUTE);
			}
		}
		// The scanner uses the application context and is connected only when notifyCapturedFile
		// needs a scan.
		mScanner = new MediaScannerConnection(mContext.getApplicationContext(), mScanClient);
	}
	
	private FileObserver watchFolder(String path) {
		File dir = new File(path);
		
		// Creates the directory chain unless the path is an existing file, then starts watching at
		// once.
		if (!dir.isFile()) {
			dir.mkdirs();
		}
		
		FileObserver observer = new CaptureFileObserver(this, path);
		
		observer.startWatching();
		
		return observer;
	}
	
	/**
	 * 클래스의 유일한 인스턴스를 가져옵니다.<br>
	 * @param context 애플리케이션 컨텍스트(Context)
	 * @return instance
	 */
	public static ControlScreenCapture getInstance(Context context) {
		// Only the first call constructs and registers the broadcast receiver, so it is registered
		// once; later contexts are ignored.
		if (mControlScreenCapture == null) {
			mControlScreenCapture = new ControlScreenCapture(context);
			mControlScreenCapture.registerActionReceiver();
		}
		return mControlScreenCapture;
	}
	
	/**
	 * Deletes depth-first: files are removed, subdirectories recursed, then the path itself, and
	 * the result is only that last delete. For a plain file list() returns null, so just the file
	 * is deleted. Example: a holding x and d/y deletes a/x, d/y, d, then a.
	 */
	public boolean deleteFolder(String path) {
		File dir = new File(path);
		String file[] = dir.list();
		int fileLength = file == null ? 0 : file.length;
		
		for (int i = 0; i < fileLength; i++) {
			String tempPath = path + ControlCamera.decode("") + file[i];
			File tempDir = new File(tempPath);
			
			if (!tempDir.isDirectory()) {
				tempDir.delete();
			} else {
				deleteFolder(tempPath);
			}
		}
		
		return new File(path).delete();
	}
	
	public void setDeleteCaptureImg(boolean flag) {
		this.mDeleteCaptureImg = flag;
	}
	
	public void setOnControlListener(OnControlListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Stops and drops every existing observer before making new ones, so repeated calls never
	 * stack watchers. It is synchronized because CaptureFileObserver calls it from the observer
	 * thread on DELETE_SELF while the receiver and MGuardManager also call it. Always returns
	 * true.
	 */
	public synchronized boolean startCaptureBlock() {
		int newSize = 0;
		for (int i = 0; i < this.mObservers.size(); i++) {
			FileObserver observer = mObservers.get(i);
			if (observer != null) {
				observer.stopWatching();
			}
		}
		
		this.mObservers.clear();

		newSize = mWatchPaths.size();
		for (int i = 0; i < newSize; i++) {
			String path = mWatchPaths.get(i);
			mObservers.add(watchFolder(path));
		}
		return true;
	}
	
	public synchronized boolean stopCaptureBlock() {
		// Observers are stopped but kept in the list; the next startCaptureBlock stops and clears
		// them. Always returns true.
		int oldSize = mObservers.size();
		
		for (int i = 0; i < oldSize; i++) {
			FileObserver obs = mObservers.get(i);
			obs.stopWatching();
		}
		
		return true;
	}

	/**
	 * Listens for two decoded actions limited to a decoded data scheme, on the context given to
	 * the first getInstance call.
	 */
	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		
		filter.addAction(ControlCamera.decode(""));
		filter.addAction(ControlCamera.decode(""));
		filter.addDataScheme(ControlCamera.decode(""));
		
		this.mContext.registerReceiver(mReceiver, filter);
	}
	
	/**
	 * isOn means capture is allowed: true stops watching, false starts it, and the listener is
	 * cleared in both cases.
	 */
	void toggleCaptureBlock(boolean isOn) {
		if (isOn) {
			this.setOnControlListener(null);
			this.stopCaptureBlock();
		} else {
			this.setOnControlListener(null);
			this.startCaptureBlock();
		}
	}

	/**
	 * For each watch path, a file with this name that exists and is non-empty is deleted and
	 * recreated empty, and the listener hears CONTROL_SUCCESS once per such file. Empty files are
	 * skipped, so an already emptied file is not reported again.
	 */
	final void notifyCapturedFile(ArrayList<String> pathArr, String notifyFileName) {
		int oldSize = pathArr.size();
		
		for (int i = 0; i < oldSize; i++) {
			File path = new File(pathArr.get(i) + ControlCamera.decode("") + notifyFileName);
			
			if (path.exists()) {
				if (path.length() > 0) {
					path.delete();
					try {
						path.createNewFile();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					
					if (mListener != null) {
						mListener.onEvent(OnControlListener.CONTROL_SUCCESS);
					}
				}
			}
		}
		
		// mScanner.disconnect() is executed in onScanCompleted
		if (!this.mScanner.isConnected()) {
			this.mScanner.connect();
		}
		// Requests a scan of the whole external storage root, passing a decoded MIME type.
		this.mScanner.scanFile(Environment.getExternalStorageDirectory().getAbsolutePath(), ControlCamera.decode(""));
	}
}
