/*
 * Keeps at most one progress dialog in a static field. show does nothing when visible is false,
 * when a dialog is already up, or when the Activity is finishing. dismiss closes the dialog,
 * prints any error it throws and always clears the field, so the next show can create a new one.
 */
package com.ellazo.android.kfido.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * FIDO 처리 중 진행 표시 (하나만 띄운다)
 */
public class ProgressDialogHelper {
	private static ProgressDialog dialog;

	public static void show(Context context, boolean visible) {
		if (!visible || dialog != null)
			return;
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		dialog = new ProgressDialog(context);
		dialog.setMessage("잠시만 기다려 주세요.");
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
	}
}
