/*
 * Shows Android Toast messages. showToast builds and shows the toast on the calling thread with
 * the application context, so it needs a thread with a Looper. The other two methods post a
 * Runnable to a Handler on the main Looper, so they can be called from any thread, and the toast
 * appears after the method returns.
 */
package com.cyridex.ipnsfcmlib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Toaster {
	private final static String tag = Toaster.class.getSimpleName();

	/**
	 * getApplicationContext()로 토스트를 보여준다.
	 */
	public static void showToast(Context context, String message, int length) {
		Log.warn(tag, "Toaster showToast : " + message);

		Toast toast = Toast.makeText(context.getApplicationContext(), message, length);
		toast.show();
	}

	public static void showToastResource(final Context ctx, final int resId) {
		Handler handler = new Handler(Looper.getMainLooper());

		handler.post(new Runnable() {
			@Override
			public void run() {
				// The resource string is resolved inside the Runnable, so ctx is used on the main
				// thread.
				Toast.makeText(ctx, ctx.getString(resId), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * MainThread에서 Toast를 보여준다.
	 * 
	 * @param context
	 * @param message
	 * @param length
	 */
	public static void showToastOnMainThread(final Context context, final String message, final int length) {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, message, length);
				toast.show();
			}
		};

		mainHandler.post(myRunnable);
	}
}
