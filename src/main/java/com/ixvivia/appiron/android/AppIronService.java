/*
 * Runs the repeated app check in a background service. A worker thread calls AppIron.authApp(url)
 * once per interval until the timeout has passed. Each round's results are stored in the AppIron
 * singleton and sent as a Message to the caller's Messenger. The worker starts from onStart, stops
 * when the screen turns off, and a fresh one is built from the last intent when the screen turns
 * on. The intent field is the state shared between onStart, the screen receiver and createThread.
 */
package com.ixvivia.appiron.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * AppIron Background Service
 */
public class AppIronService extends Service {

	private static final String TAG = "AppIronService";
	/**
	 * The current worker, which is replaced rather than restarted because a Thread can be started
	 * only once; intent is the last non-null intent given to onStart.
	 */
	private AppIronThread thread = null;
	private Intent intent = null;

	/**
	 *  화면 켜짐/꺼짐 수신기를 등록한다.
	 */
	@Override
	public void onCreate() {
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenLockReceiver, filter);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private BroadcastReceiver screenLockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// Screen off only clears the running flag, so the old thread ends after its
				// current sleep; screen on builds a new thread from the last intent.
				if (thread != null)
					thread.stopService();
				thread = null;
			} else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				thread = createThread();
				thread.start();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenLockReceiver);
		if (thread != null) {
			// interrupt cuts the worker's sleep short, and the loop then sees running as false and
			// exits.
			thread.stopService();
			thread.interrupt();
		}
	}

	/**
	 * Reads extras from the last intent given to onStart. Absent extras leave a 60-second interval
	 * (in milliseconds), a 1800 timeout and null url and messenger.
	 */
	private AppIronThread createThread() {
		int itvl = 60 * 1000;
		int timeout = 1800;
		String u = null;
		Messenger messenger = null;

		AppIronThread thread = new AppIronThread();
		thread.setContext(super.getApplicationContext());

		Bundle extras = (intent != null) ? intent.getExtras() : null;
		// startService always puts all four extras, so these defaults apply only to intents that
		// lack them.
		if (extras != null) {
			u 		= extras.getString("appiron.authapp.url");
			itvl 	= extras.getInt("appiron.authapp.interval", 60 * 1000);
			timeout = extras.getInt("appiron.authapp.timeout", 1800);
			messenger =
					(Messenger) extras.getParcelable("appiron.authapp.callbackhandler");
		}

		if (u == null) 
			Log.e(TAG, "AppIron Target Server is NULL !!!");

		if (messenger == null) 
			Log.e(TAG, "AppIron CallBack Messenger is NULL !!!");

		thread.setTimeout(timeout);
		thread.setInterval(itvl);
		thread.setDaemon(true);
		thread.setUrl(u);
		thread.setMessenger(messenger);

		return thread;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		// A null intent is ignored, leaving the current thread and the stored intent unchanged.
		if (intent == null)  return;

		this.intent = intent;
		if (thread == null) {
			thread = createThread();
		}
		// A thread that is still alive keeps its old settings; the new intent affects only threads
		// created later.
		if (!thread.isAlive()) {
			// A finished thread cannot run again, so a new one is built from this intent.
			if (thread.getState() == Thread.State.TERMINATED)
				thread = createThread();
			// Any exception from start, such as IllegalThreadStateException, is swallowed.
			try { thread.start(); } catch (Exception e) { }
		}
	}

	/**
	 * AppIronThread는 지정된 시간만큼 지정된 주소로 검사 요청을 한다.
	 */
	private static class AppIronThread extends Thread {

		@Override
		public void run()
		{	
			internalRun();
		}

		private void internalRun()
		{
			// With a null url, running stays false, so the loop never runs and the service is not
			// stopped below.
			if (url == null) 
				Log.e(TAG, "AppIron Target Server is NULL !!!");
			else
				running = true;

			AppIron appIron = AppIron.getInstance(context);
			// Times are yyyyMMddHHmm numbers, which order the same way as the times themselves.
			// E.g. a start at 14:05 with timeout 1800 gives a finish of ...1435, and rounds
			// continue through that whole minute.
			long finished = toFinishedTime(timeout);
			long currentTime = currentTime();

			while (isRunning() && currentTime <= finished) {
				String code = appIron.authApp(url);
				appIron.setSCode(code);

				// On failure the previous session id and token stay in AppIron, so the message
				// carries the last successful pair, or nulls.
				if (code.equals("0000")) {
					appIron.setSSessionId(appIron.getSessionId());
					appIron.setSToken(appIron.getToken());
				}

				String[] usererr = new String[2];
				usererr[0] = appIron.getSSessionId();
				usererr[1] = appIron.getSToken();

				Message msg = new Message();
				// E.g. code "9002" gives what = 9002; obj holds session id, then token.
				msg.what = Integer.parseInt(code);
				msg.obj = usererr;

				try {
					Log.i(TAG, "send res...!");
					// Without a messenger the results are still stored in AppIron but are not
					// delivered.
					if (messenger != null)
						messenger.send(msg);
				} catch (RemoteException e) {
				}

				try { Thread.sleep(interval); } catch (Exception e) { }
				currentTime = currentTime();
			}

			running = false;
			// Only a timed-out loop stops the service, through the intent stored in AppIron; a
			// screen-off or destroy exit leaves the service running.
			if (currentTime > finished) { 
				AppIron.getInstance(context).stopService(); 
			}
		}

		private long currentTime() {
			long ret = 0;
			Date currentTime = new Date();
			DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
			try {
				// If formatting or parsing fails, the result is 0.
				ret = Long.parseLong(formatter.format(currentTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		private long toFinishedTime(int secondTime) {
			long ret = 0;

			Date currentTime = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(currentTime);
			// Calendar carries the overflow across fields, e.g. 23:50 plus 1800 seconds becomes
			// 00:20 on the next day.
			cal.add(Calendar.SECOND, secondTime);
			currentTime = cal.getTime();
			DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
			try {
				ret = Long.parseLong(formatter.format(currentTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		private String url;
		private Context context;
		private int interval;
		private int timeout;
		private volatile boolean running;
		private Messenger messenger;

		private boolean isRunning() { return running; }
		private void stopService() { running = false; }
		private void setContext(Context context) { this.context = context; }
		private void setInterval(int interval) { this.interval = interval; }
		private void setTimeout(int timeout) { this.timeout = timeout; }
		private void setUrl(String url) { this.url = url; }

		public void setMessenger(Messenger messenger) {
			this.messenger = messenger;
		}
	}
}
