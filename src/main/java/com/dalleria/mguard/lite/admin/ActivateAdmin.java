/*
 * Shows a dialog that the user cannot dismiss by back or outside touch, asking them to turn on
 * device administration for a given admin class. Confirming hands off to
 * AdminActivateClickListener, which starts the system request from the passed activity with
 * request code DEVICE_ADMIN.
 */
package com.dalleria.mguard.lite.admin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.dalleria.mguard.lite.perform.ControlCamera;

public class ActivateAdmin {
	private static ActivateAdmin mActivateAdmin = null;
	public static final int DEVICE_ADMIN = 1; 
	
	Context context;
	
	private ActivateAdmin(Context context) {
		this.context = context;
	}
	
	public static ActivateAdmin getInstance(Context context) {
		if (mActivateAdmin == null) {
			mActivateAdmin = new ActivateAdmin(context);
		}
		// The stored context is replaced on every call, so the dialog is built with the most
		// recently supplied context.
		mActivateAdmin.context = context;
		return mActivateAdmin;
	}
	
	public void showDeviceAdminAlertDialog(Activity ctx, Class<?> deviceClass) {
		Dialog dialog = new AlertDialog.Builder(context)
			.setTitle(ControlCamera.decode(""))
			.setMessage(ControlCamera.decode(""))
			.setNegativeButton(android.R.string.cancel, new CancelClickListener(this))
			.setPositiveButton(android.R.string.ok, new AdminActivateClickListener(this, deviceClass, ctx))
			.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
