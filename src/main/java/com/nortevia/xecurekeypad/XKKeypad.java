/*
 * Hosts an on-screen keypad inside a RelativeLayout and builds either a number keypad or a qwerty
 * keypad, depending on the type the attached XKEditText reports. Callers inject the edit text, the
 * core wrapper and the blank logo image, plus the caller activity for view type 0, and then call
 * showXKKeypad. That call runs a background task in three steps. The pre-execute step creates the
 * chosen keypad and shows a progress dialog, the background step builds the key index, and the
 * post step adds the button rows to this view and shows the top layout. For view type 0 the
 * caller's layout is also shifted so the edit text stays above the keypad, and this is checked
 * again on every global layout until the keypad detaches.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class XKKeypad extends RelativeLayout {
	
	private Context mContext;
	private Activity mActivity;
	
	// 0: number keypad, 1: qwerty keypad
	private int	mXKType = 0;
	/**
	 * Keypad view type read from the edit text; only when it is 0 is mLayoutIdentifier read and
	 * the caller layout resized and watched.
	 */
	private int mXKViewType = 0;
	/**
	 * Resource id of the caller activity view that resizeBackgroundLayout moves; it stays 0 unless
	 * the view type is 0.
	 */
	private int mLayoutIdentifier = 0;
	/**
	 * initKeypad creates only the keypad that matches mXKType and leaves the other null, so each
	 * switch below branches on mXKType before touching either.
	 */
	private XKQwertyKeypad mXKQwertyKeypad = null;
	private XKNumberKeypad mXKNumberKeypad = null;
	private XKKeypadTopLayout mXKKeypadTopLayout = null;
	private XKEditText mXKEditText = null;
	private XKCoreWrapper mXKCoreWrapper = null;
	private EditText mDummyEditText = null;
	private Drawable mXKBlankLogoImage = null;
	/**
	 * Activity whose window height and layout are used for resizing; it is read only on the view
	 * type 0 path.
	 */
	private Activity mCallerActivity = null;
	/**
	 * View the global layout listener is registered on, kept so the same listener can later be
	 * removed from the same observer.
	 */
	private View mLayoutListenerView = null;
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = null;

	public XKKeypad(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The cast requires the hosting context to be an Activity; any other context throws
		// ClassCastException here.
		mActivity = (Activity)context;
	}
	
	public XKKeypad(Context context) {
		super(context);
		mContext = context;
		mActivity = (Activity)context;
	}

	/**
	 * Reads the type settings from the edit text and builds the matching keypad, passing in the
	 * wrapper, both edit texts and the logo before its own initKeypad, so the setters must have
	 * run first. A type other than 0 or 1 creates nothing.
	 */
	private void initKeypad() {
		mXKType = mXKEditText.getKeypadType();
		mXKViewType = mXKEditText.getKeypadViewType();
		if (mXKViewType == 0) {
			mLayoutIdentifier = mXKEditText.getLayoutIdentifier();
		}
		
		switch(mXKType) {
		case 0:
			mXKNumberKeypad = new XKNumberKeypad(mContext);
			mXKNumberKeypad.setXKCoreWrapper(mXKCoreWrapper);
			mXKNumberKeypad.setXKEditText(mXKEditText, mDummyEditText);
			mXKNumberKeypad.setXKBlankLogoImage(mXKBlankLogoImage);
			mXKNumberKeypad.initKeypad();
			break;
		
		case 1:
			mXKQwertyKeypad = new XKQwertyKeypad(mContext);
			mXKQwertyKeypad.setXKCoreWrapper(mXKCoreWrapper);
			mXKQwertyKeypad.setXKEditText(mXKEditText, mDummyEditText);
			mXKQwertyKeypad.setXKBlankLogoImage(mXKBlankLogoImage);
			mXKQwertyKeypad.initKeypad();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Delegates index generation to the active keypad and runs on the task's worker thread; an
	 * unknown type returns 0, which the task treats as success.
	 */
	private int makeXKKeypadIndex() {
		int result = 0;
		
		switch(mXKType) {
		case 0:
			result = mXKNumberKeypad.makeXKKeypadIndex();
			break;
		case 1:
			result = mXKQwertyKeypad.makeXKKeypadIndex();
			break;
		default:
			break;
		}
		return result;
	}

	public void setXKCoreWrapper(XKCoreWrapper coreWrapper) {
		mXKCoreWrapper = coreWrapper;
	}
	
	public void setXKEditText(XKEditText xkEditText) {
		mXKEditText = xkEditText;
	}
	
	public void setXKEditText(XKEditText xkEditText, EditText dummyEditText) {
		mXKEditText = xkEditText;
		mDummyEditText = dummyEditText;
	}
	
	public void setXKBlankLogoImage(Drawable logo) {
		mXKBlankLogoImage = logo;
	}
	
	public void setCallerActivity(Activity callerActivity) {
		mCallerActivity = callerActivity;
	}

	/**
	 * Unregisters the resize listener if one is present and clears both references, so a second
	 * call, or a call before any registration, does nothing.
	 */
	private void removeLayoutListener() {
		if (mLayoutListenerView != null && mLayoutListener != null) {
			mLayoutListenerView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
		}
		mLayoutListenerView = null;
		mLayoutListener = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the listener here stops the caller's view tree from keeping a callback into
		// this detached keypad.
		removeLayoutListener();
		super.onDetachedFromWindow();
	}

	public void showXKKeypad() {
		// The thread pool executor lets this task run in parallel with other AsyncTasks instead of
		// queueing behind them on the serial executor.
		new XKKeypadIndexTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Measures how far the bottom of the edit text, with its bottom padding, its bottom margin and
	 * 4 extra pixels, lies below the space left by the keypad and top layout, and moves the caller
	 * layout up by that amount.
	 */
	private void resizeBackgroundLayout() {
		int keypadHeight = 0;
		int topLayoutHeight = 0;
		int readyLocation[] = new int[2];
		
		mXKEditText.getLocationInWindow(readyLocation);
		
		MarginLayoutParams mllp = (MarginLayoutParams)mXKEditText.getLayoutParams();
		// Without layout params the bottom margin is unknown, so no shift is made.
		if (mllp == null) {
			return;
		}
		
		int paddingBottom = mllp.bottomMargin;
		
		switch(mXKType) {
		case 0:
			keypadHeight = mXKNumberKeypad.getXKKeypadHeight();
			break;
		case 1:
			keypadHeight = mXKQwertyKeypad.getXKKeypadHeight();
			break;
		default:
			break;
		}

		if (mXKKeypadTopLayout != null) {
			// Uses the height from the layout params, not the measured height.
			topLayoutHeight = mXKKeypadTopLayout.getLayoutParams().height;
		}
		
		// shift the caller layout up when the edit text would be hidden behind the keypad
		int h = mCallerActivity.getWindow().getDecorView().getRootView().getHeight() - keypadHeight - topLayoutHeight - (readyLocation[1] + mXKEditText.getHeight() + mXKEditText.getPaddingBottom() + paddingBottom + 4);
		
		// Example: a root height of 1920 minus a keypad of 800 and a top layout of 100 leaves
		// 1020; an edit text at y 950 with height 100, padding 10 and margin 20 reaches
		// 950+100+10+20+4 = 1084, so h = -64 and the layout moves up 64 pixels. Zero or a positive
		// h leaves it untouched.
		if(h < 0) {
			// Top and bottom shift by the same h, so the view keeps its height while moving.
			mCallerActivity.findViewById(mLayoutIdentifier).layout(
					mCallerActivity.findViewById(mLayoutIdentifier).getLeft(),
					mCallerActivity.findViewById(mLayoutIdentifier).getTop() + h,
					mCallerActivity.findViewById(mLayoutIdentifier).getRight(),
					mCallerActivity.findViewById(mLayoutIdentifier).getBottom() + h);
		}
			
	}

	private void setXKKeypadButtonImage() {
		switch(mXKType) {
		case 0:
			mXKNumberKeypad.setXKKeypadButtonImage();
			break;
		case 1:
			mXKQwertyKeypad.setXKKeypadButtonImage();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Lets the active keypad build its rows, adds each row to this view in order, then shows the
	 * top layout found in the hosting activity. keypadLayoutList is set only for type 0 or 1.
	 */
	private void setXKKeypad() {
		ArrayList<LinearLayout> keypadLayoutList = null;
		
		switch(mXKType) {
		case 0:
			mXKNumberKeypad.setXKKeypad();
			keypadLayoutList = mXKNumberKeypad.getXKKeypadLayoutList();
			break;
		case 1:
			mXKQwertyKeypad.setXKKeypad();
			keypadLayoutList = mXKQwertyKeypad.getXKKeypadLayoutList();
			break;
		default:
			break;
		}
		
		for(int i=0; i < keypadLayoutList.size(); i++) {
			this.addView(keypadLayoutList.get(i));
		}

		// The hosting activity's layout must contain an XKKeypadTopLayout with the id name
		// xk_keypad_top_layout.
		mXKKeypadTopLayout = (XKKeypadTopLayout)mActivity.findViewById(getResources().getIdentifier("xk_keypad_top_layout", "id", mActivity.getPackageName()));
		mXKKeypadTopLayout.resizeKeypadTopLayout();
		mXKKeypadTopLayout.setVisibility(View.VISIBLE);
		mXKKeypadTopLayout.setEnabled(true);
		
		this.setVisibility(View.VISIBLE);
		this.setEnabled(true);
	}
	
	private void setFirstButtonFocus() {
		switch(mXKType) {
		case 0:
			mXKNumberKeypad.setFirstButtonFocus();
			break;
		
		case 1:
			mXKQwertyKeypad.setFirstButtonFocus();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Builds the keypad off the main thread while a cancellable progress dialog is shown;
	 * cancelling, or a nonzero index result, finishes mActivity with result code 200000 and its
	 * own intent.
	 */
	private class XKKeypadIndexTask extends AsyncTask<Void, Void, Integer>{
		private ProgressDialog mProgressDialog = null;
		
		@Override
		protected void onCancelled() {
			mProgressDialog.dismiss();
			this.cancel(true);
			Intent intent = mActivity.getIntent();
			mActivity.setResult(200000, intent);
			mActivity.finish();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// initKeypad runs on the UI thread before doInBackground, so the keypad object already
			// exists when makeXKKeypadIndex is called.
			initKeypad();
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("\ubcf4\uc548\ud0a4\ud328\ub4dc\ub97c \uc0dd\uc131\uc911\uc785\ub2c8\ub2e4");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(true);
			// Cancelling the dialog cancels the task, which then leads to onCancelled instead of
			// onPostExecute.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					cancel(true);
				}
			});
			mProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return makeXKKeypadIndex();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// 0 means success; any other value finishes the activity without building the keypad.
			if(result == 0) {
				setXKKeypadButtonImage();
				setXKKeypad();
				
				if (mXKViewType == 0) {
					resizeBackgroundLayout();
					// Any earlier listener is removed first so that repeated shows do not stack
					// listeners on the view tree.
					removeLayoutListener();
					mLayoutListenerView = mCallerActivity.findViewById(mLayoutIdentifier);
					mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// The listener is removed when the keypad detaches; the isEnabled
							// check stops resizing once the keypad is disabled.
							if (isEnabled() == true) {
								resizeBackgroundLayout();
							}
						}
					};
					mLayoutListenerView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
				}
			} else {
				Intent intent = mActivity.getIntent();
				mActivity.setResult(200000, intent);
				mActivity.finish();
			}
			
			mProgressDialog.dismiss();
			setFirstButtonFocus();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * On a configuration change the active keypad adjusts itself, and the top layout is resized
	 * again if it was already found.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		switch (mXKType) {
		case 0:
			mXKNumberKeypad.changeConfiguration();
			break;
		case 1:
			mXKQwertyKeypad.changeConfiguration();
			break;
		default:
			break;
		}
		
		if (mXKKeypadTopLayout != null) {
			mXKKeypadTopLayout.resizeKeypadTopLayout();
		}
		super.onConfigurationChanged(newConfig);
	}
}
