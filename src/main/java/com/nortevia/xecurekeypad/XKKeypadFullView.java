/*
 * Activity that shows the keypad in a full window of its own. onCreate reads an XKParcelableParams
 * extra carrying the caller activity, the XKEditText, the core wrapper and the logo, and copies
 * the caller's window flags with FLAG_SECURE added. It then suppresses the system soft keyboard,
 * applies the subtitle and background from the edit text, wires the top layout's previous and next
 * buttons, and hands everything to the XKKeypad view to show. Back clears the entered text and
 * index before finishing; finish ends the session timer when an E2E URL is set and returns focus
 * to the edit text.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XKKeypadFullView extends Activity {

	private Activity mCallerActivity = null;
	private Drawable mBlankLogoImage = null;
	private EditText mDummyText = null;
	private XKEditText mXKEditText = null;
	private XKKeypadTopLayout mKeypadTopViewLayout = null;
	private XKCoreWrapper mXKCoreWrapper = null;
	
	@Override
	public void finish() {
		// The session timer is ended only when an E2E URL is set.
		if (mXKEditText.getE2EURL() != null) {
			mKeypadTopViewLayout.endSessionTimer();
		}
		mXKEditText.setFocus();
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back discards the input: both the visible text and the wrapper's stored index are
		// cleared before finishing.
		mXKEditText.setText("");
		mXKCoreWrapper.clearIndex();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		
		// The params extra is required, since onCreate dereferences it right away.
		XKParcelableParams params = intent.getParcelableExtra(XKConstants.XKKeypadParcelableParams);
		mCallerActivity = params.getActivity();
		// take over the caller's window flags and keep this window secure
		final WindowManager.LayoutParams attrs = mCallerActivity.getWindow().getAttributes();
		// A fresh LayoutParams carries over only the caller's flags; FLAG_SECURE blocks
		// screenshots and display on non-secure screens.
		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = attrs.flags | WindowManager.LayoutParams.FLAG_SECURE;
		getWindow().setAttributes(layoutParams);

		setContentView(getResources().getIdentifier("xk_keypad_fullview_activity", "layout", this.getPackageName()));
		
		mXKEditText = params.getXKEditText();
		mXKCoreWrapper = params.getXKCoreWrapper();
		mBlankLogoImage = params.getBlankLogoImage();
		
		mDummyText = (EditText)findViewById(getResources().getIdentifier("xk_keypad_fullview_edittext", "id", this.getPackageName()));
		// The dummy text can take neither focus nor input, so the system IME has no target; it is
		// only handed to the keypad along with the real edit text.
		mDummyText.setEnabled(false);
		mDummyText.setFocusable(false);
		mDummyText.setFocusableInTouchMode(false);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager)super.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mDummyText.getWindowToken(), 0);
		
        String subTitle = mXKEditText.getSubTitle();
        if (subTitle != null && subTitle.length() > 0) {
        		((TextView)findViewById(getResources().getIdentifier("xk_keypad_fullview_subtitle", "id", this.getPackageName()))).setText(subTitle);
        }
        
        //for background alpha value
        int id = mXKEditText.getBackgroundID();
		// A background id of 0 keeps the layout's own background, and an alpha below 0 keeps the
		// drawable's own alpha.
		if (id != 0) {
			Drawable back = getResources().getDrawable(id); 
			if (mXKEditText.getBackgroundAlpha() > -1) {
				back.setAlpha(mXKEditText.getBackgroundAlpha());
			}
			((LinearLayout)findViewById(getResources().getIdentifier("xk_keypad_fullview_layout", "id", this.getPackageName()))).setBackgroundDrawable(back);
		}
		mKeypadTopViewLayout = (XKKeypadTopLayout)findViewById(getResources().getIdentifier("xk_keypad_top_layout", "id", this.getPackageName()));
		
		if (mKeypadTopViewLayout != null) {
			mKeypadTopViewLayout.initKeypadTopLayout();
			View target = mXKEditText.getViewIncludeEditText();
			int prev = mXKEditText.getNextFocusUpId();		//previous
			int next = mXKEditText.getNextFocusDownId();	//next
			
			// A focus id of -1 disables that navigation button; when the edit text reports an
			// enclosing view, the overload that takes that view is used.
			if (prev != -1) {
				if (target != null) {
					mKeypadTopViewLayout.setPreviousButtonEvent(this, mCallerActivity, target, prev);	
				} else {
					mKeypadTopViewLayout.setPreviousButtonEvent(this, mCallerActivity, prev);	
				}
			} else {
				mKeypadTopViewLayout.setPreviousButtonDisable();
			}
			
			if (next != -1) {
				if (target != null) {
					mKeypadTopViewLayout.setNextButtonEvent(this, mCallerActivity, target, next);
				} else {
					mKeypadTopViewLayout.setNextButtonEvent(this, mCallerActivity, next);
				}
			} else {
				mKeypadTopViewLayout.setNextButtonDisable();
			}
			
			mKeypadTopViewLayout.setAboveKeypad(getResources().getIdentifier("xk_keypad", "id", this.getPackageName()));
			mKeypadTopViewLayout.setXKKeypadCustomInterface(mXKEditText.getXKKeypadCustomInterface());
		}
		mXKEditText.setXKKeypadViewActivity(this);
		XKKeypad xKeypad = (XKKeypad)findViewById(getResources().getIdentifier("xk_keypad", "id", this.getPackageName()));
		xKeypad.setXKEditText(mXKEditText, mDummyText);
		xKeypad.setXKCoreWrapper(mXKCoreWrapper);
		xKeypad.setXKBlankLogoImage(mBlankLogoImage);
		// The setters must come before showXKKeypad, because its task reads them in initKeypad.
		xKeypad.showXKKeypad();
	}
}
