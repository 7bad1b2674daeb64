/*
 * Starts the device-admin activation request when the dialog's OK button is pressed.
 */
package com.dalleria.mguard.lite.admin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalleria.mguard.lite.perform.ControlCamera;

class AdminActivateClickListener implements DialogInterface.OnClickListener {
	
	final ActivateAdmin mActivateAdmin;
	private final Class deviceAdminClass;
	private final Activity activity;
	
	AdminActivateClickListener(ActivateAdmin activateAdmin, 
			Class deviceAdmin, Activity act) {
		mActivateAdmin = activateAdmin;
		deviceAdminClass = deviceAdmin;
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The component is built from the application context and the admin class passed to
		// showDeviceAdminAlertDialog.
		ComponentName cName = new ComponentName(mActivateAdmin.context.getApplicationContext(), deviceAdminClass);
		
		Intent activateIntent = new Intent(ControlCamera.decode(""));
		
		activateIntent.putExtra(ControlCamera.decode(""), cName);
		// The outcome returns to this activity's onActivityResult with request code 1
		// (ActivateAdmin.DEVICE_ADMIN).
		activity.startActivityForResult(activateIntent, ActivateAdmin.DEVICE_ADMIN);
	}
}
