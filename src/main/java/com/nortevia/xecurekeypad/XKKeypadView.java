/*
 * Activity that hosts one keypad session for the edit text passed in XKParcelableParams. onCreate
 * takes the caller's objects, builds the top bar with previous and next disabled, and wires the
 * keypad to the same edit text and core. Every close goes through finish, which gives the focus
 * back to the edit text. Back first empties the text and the core's entered indexes, so it
 * discards the input, unlike done.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * The normal (not full screen) keypad: a secure window with the top bar and the keypad at the
 * bottom, over the caller, whose layout the keypad shifts up when the field would be covered.
 */
public class XKKeypadView extends Activity {

	private XKEditText mXKEditText = null;
	private XKKeypadTopLayout mKeypadTopViewLayout = null;
	private XKCoreWrapper mXKCoreWrapper = null;

	@Override
	public void finish() {
		// The session timer exists only when the edit text has an E2E URL.
		if (mXKEditText.getE2EURL() != null) {
			mKeypadTopViewLayout.endSessionTimer();
		}
		mXKEditText.setFocus();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		mXKEditText.setText("");
		mXKCoreWrapper.clearIndex();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to come before setContentView and throws
		// otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();

		XKParcelableParams params = intent.getParcelableExtra(XKConstants.XKKeypadParcelableParams);
		Activity callerActivity = params.getActivity();
		// The keypad window copies the caller's window flags and adds FLAG_SECURE. That keeps its
		// contents out of screenshots and off non-secure displays.
		getWindow().addFlags(callerActivity.getWindow().getAttributes().flags | WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(getResources().getIdentifier("xk_keypad_view_activity", "layout", this.getPackageName()));

		mXKEditText = params.getXKEditText();
		mXKCoreWrapper = params.getXKCoreWrapper();

		mKeypadTopViewLayout = (XKKeypadTopLayout)findViewById(getResources().getIdentifier("xk_keypad_top_layout", "id", this.getPackageName()));
		mKeypadTopViewLayout.initKeypadTopLayout();
		mKeypadTopViewLayout.setPreviousButtonDisable();
		mKeypadTopViewLayout.setNextButtonDisable();
		mKeypadTopViewLayout.setAboveKeypad(getResources().getIdentifier("xk_keypad", "id", this.getPackageName()));
		mKeypadTopViewLayout.setXKKeypadCustomInterface(mXKEditText.getXKKeypadCustomInterface());

		mXKEditText.setXKKeypadViewActivity(this);
		XKKeypad xKeypad = (XKKeypad)findViewById(getResources().getIdentifier("xk_keypad", "id", this.getPackageName()));
		// No dummy edit text is used here, so key presses are not mirrored into a second field.
		xKeypad.setXKEditText(mXKEditText, null);
		xKeypad.setXKCoreWrapper(mXKCoreWrapper);
		xKeypad.setXKBlankLogoImage(params.getBlankLogoImage());
		xKeypad.setCallerActivity(callerActivity);
		xKeypad.showXKKeypad();
	}
}
