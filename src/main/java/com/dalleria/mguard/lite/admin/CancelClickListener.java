/*
 * Cancel-button listener for the admin dialog; it keeps the ActivateAdmin reference and takes no
 * action when clicked.
 */
package com.dalleria.mguard.lite.admin;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	
	final ActivateAdmin mActivateAdmin;
	
	CancelClickListener(ActivateAdmin activateAdmin) {
		mActivateAdmin = activateAdmin;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
