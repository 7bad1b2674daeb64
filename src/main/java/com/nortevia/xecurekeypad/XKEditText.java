/*
 * An EditText that keeps the system soft keyboard hidden and opens a separate keypad activity
 * instead. Each instance uses its hash code as its session ID and stores an XKCoreWrapper under
 * that ID in a static map shared by all instances. A click or a gain of focus hides the soft
 * keyboard and calls startKeypad. That shows a progress dialog, builds the intent on a background
 * thread and starts the keypad activity for a result. The input is read back through the wrapper,
 * and setXKKeypadViewActivity must be called before inputCancel or inputComplete.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class XKEditText extends EditText
{
	/**
	 * Shared by every instance and only ever added to or replaced here, so each field created
	 * leaves an entry keyed by its session ID.
	 */
	private static Map<String, XKCoreWrapper>	mCoreMap					= new HashMap<String, XKCoreWrapper>();

	private Activity							mActivity					= null;
	private Activity							mXKKeypadViewActivity		= null;
	private int									mXKType						= 0;																// 0 - 숫자,
																											// 1 - 쿼티
	private int									mXKViewType					= 0;																// 0 - Normal,
																											// 1 - Full
	private int									mXKInputMaxLength			= 0;
	private int									mXKBackgroundID				= 0;
	private int									mXKBackgroundAlpha			= -1;
	private XKCoreWrapper						mXKCoreWrapper				= null;
	private String								mSessionID					= null;
	private String								mE2EURL						= null;
	private String								mSubTitle					= null;
	private Drawable							mXKBlankLogoImage			= null;
	private int									mLayoutIdentifier			= -1;
	private View								mViewIncludeEditText		= null;
	
	/**
	 * Focusability captured at the last click, which setFocus later restores.
	 */
	private boolean								mUseFocus					= true;
	private boolean								mUseFocusableInTouchMode	= true;
	private boolean								mUseInputButton				= false;

	private XKKeypadCustomInterface				mXKKeypadCustomInterface	= null;

	public XKEditText(Context context)
	{
		super(context);
		initialize(context);
	}

	public XKEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
	}

	public XKEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void hideSoftKeyboard(View v)
	{
		// Sets the window to keep the soft keyboard hidden and also hides any keyboard already
		// open for this view's window.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);        
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

	}
	
	private void initialize(Context context)
	{
		// The session ID is the decimal form of this instance's hash code, e.g. 123456 gives
		// "123456".
		mSessionID = String.valueOf(this.hashCode());
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException.
		mActivity = (Activity) context;
		// Starts as type 1, overriding the field initializer of 0.
		mXKType = 1;
		mXKInputMaxLength = XKConstants.XKKeypadDefaultMaxLength;
		// Reuses a wrapper already stored under this ID, otherwise creates one; the remove and put
		// that follow just replace the map entry.
		mXKCoreWrapper = mCoreMap.get(mSessionID);

		if (mXKCoreWrapper == null)
		{
			mXKCoreWrapper = new XKCoreWrapper(mSessionID);
		}

		if (mCoreMap.containsKey(mSessionID))
		{
			mCoreMap.remove(mSessionID);
		}

		mCoreMap.put(mSessionID, mXKCoreWrapper);
		// With session refresh on, the wrapper's isExistSessionID returns false on every check
		// until the flag is turned off.
		mXKCoreWrapper.setUseSessionRefresh(true);
		setEvent();
	}

	private void setEvent()
	{
		this.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
			    // A field that is neither focusable nor focusable in touch mode is only made
			    // focusable on a click and asked for focus; if focus is gained, the focus listener
			    // opens the keypad. Otherwise the click opens the keypad directly.
			    mUseFocus = isFocusable();
			    mUseFocusableInTouchMode = isFocusableInTouchMode();
			    
				if (!mUseFocus && !mUseFocusableInTouchMode) {
					setFocusableInTouchMode(true);
					setFocusable(true);
					requestFocus();
				} else {
					hideSoftKeyboard(view); 
					startKeypad();
				}
			}
		});
		
		setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// The default touch handling runs with input type 0, and the previous type is
				// restored afterwards. Returning true consumes the event, so the click and focus
				// callbacks come only from the onTouchEvent call.
				int before = getInputType();
				setInputType(0);
				onTouchEvent(event);
				setInputType(before);
				return true;
			}
		});
		
		setOnFocusChangeListener(new OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus) 
			{
				// Only gaining focus opens the keypad; losing focus does nothing.
				if (hasFocus)
		        {
					hideSoftKeyboard(view);
			        startKeypad();
		        } 
			}
		});
	}

	public int getBackgroundAlpha()
	{
		return mXKBackgroundAlpha;
	}

	public int getBackgroundID()
	{
		return mXKBackgroundID;
	}

	public String getData()
	{
		String strIndex = "";
		// Returns an empty string instead of null when no wrapper is set.
		if (mXKCoreWrapper != null)
		{
			strIndex = mXKCoreWrapper.getUnpackedData();
		}
		return strIndex;
	}

	public String getDataE2E()
	{
		String strE2E = "";
		if (mXKCoreWrapper != null)
		{
			// Returns the plain comma-joined index list, not a native result.
			strE2E = mXKCoreWrapper.getpackedData();
		}
		return strE2E;
	}

	public String getE2ESessionID()
	{
		// Unlike the data getters, these dereference the wrapper directly, so a null wrapper set
		// through setXKCoreWrapper throws NullPointerException.
		return mXKCoreWrapper.getE2ESessionID();
	}

	public String getE2EToken()
	{
		return mXKCoreWrapper.getE2EToken();
	}

	public String getE2EURL()
	{
		return mE2EURL;
	}

	public String getEncryptedData(byte[] byteRandomData)
	{
		String strEncData = "";
		if (mXKCoreWrapper != null)
		{
			strEncData = mXKCoreWrapper.getEncryptedData(byteRandomData);
		}
		return strEncData;
	}

	public String getKeypadID()
	{
		return mSessionID;
	}

	public int getKeypadMaxLength()
	{
		return mXKInputMaxLength;
	}

	public int getKeypadType()
	{
		return mXKType;
	}
	
	public int getKeypadViewType()
	{
		return mXKViewType;
	}

	public int getLayoutIdentifier()
	{
		return mLayoutIdentifier;
	}

	public String getSubTitle()
	{
		return mSubTitle;
	}
	
	public boolean getUseInputButton()
	{
		return mUseInputButton;
	}
	
	public View getViewIncludeEditText()
	{
		return mViewIncludeEditText;
	}
	
	public XKKeypadCustomInterface getXKKeypadCustomInterface()
	{
		return mXKKeypadCustomInterface;
	}

	public void inputCancel()
	{
		// Cancel goes through the keypad activity's back handling, while completion finishes it
		// directly; both need a non-null activity.
		mXKKeypadViewActivity.onBackPressed();
	}

	public void inputComplete()
	{
		mXKKeypadViewActivity.finish();
	}

	public void setBackground(int nBackgroundID, int nAlpha)
	{
		mXKBackgroundID = nBackgroundID;
		mXKBackgroundAlpha = nAlpha;
	}

	public void setBlankLogoImage(Drawable drawableBlankLogoImage)
	{
		mXKBlankLogoImage = drawableBlankLogoImage;
	}

	public void setE2EURL(String strE2EURL)
	{
		mE2EURL = strE2EURL;
	}
	
	public void  setFocus()
	 {
		// Restores the focusability captured at the last click, undoing the temporary change made
		// there.
		setFocusableInTouchMode(mUseFocusableInTouchMode);
		setFocusable(mUseFocus);
	 }
	
	public void setLayoutIdentifier(int nLayoutIdentifier)
	{
		mLayoutIdentifier = nLayoutIdentifier;
	}
	
	public void setSubTitle(String strSubTitle)
	{
		mSubTitle = strSubTitle;
	}
	
	public void setUseInputButton(boolean bUseInputButton)
	{
		mUseInputButton = bUseInputButton;
	}
	
	public void setViewIncludeEditText(View viewIncludeEditText)
	{
		mViewIncludeEditText = viewIncludeEditText;
	}
	
	public void setXKCoreWrapper(XKCoreWrapper coreWrapper)
	{
		// Replaces the wrapper used by the getters but leaves this session's entry in the static
		// map unchanged.
		mXKCoreWrapper = coreWrapper;
	}
	
	public void setXKKeypadCustomInterface(XKKeypadCustomInterface customInterface)
	{
		mXKKeypadCustomInterface = customInterface;
	}

	public void setXKKeypadMaxLength(int nMaxLength)
	{
		mXKInputMaxLength = nMaxLength;
	}

	
	public void setXKKeypadType(int nKeypadType)
	{
		mXKType = nKeypadType;
	}
	
	public void setXKKeypadViewActivity(Activity activity)
	{
		mXKKeypadViewActivity = activity;
	}

	public void setXKViewType(int nKeypadViewType)
	{
		mXKViewType = nKeypadViewType;
	}

	public void startKeypad()
	{
		// Runs on the shared thread pool rather than AsyncTask's serial executor, so the task does
		// not wait behind other queued tasks.
		new DoProgress(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Each startKeypad call creates a new task. The dialog is shown on the UI thread, the intent
	 * is built in the background, and the activity is launched back on the UI thread.
	 */
	private class DoProgress extends AsyncTask<Void, Void, Void>
	{
		private Intent			mIntent			= null;
		private XKEditText		mXKEditText		= null;
		private ProgressDialog	mProgressDialog	= null;	

		public DoProgress(XKEditText xkEditText)
		{
			mXKEditText = xkEditText;
		}

		@Override
		protected void onCancelled()
		{
			// Runs when the task is cancelled, for example from the dialog's cancel listener, and
			// dismisses the dialog.
			mProgressDialog.dismiss();
			this.cancel(true);
			super.onCancelled();
		}

		@Override
		protected void onPreExecute()
		{
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage("보안키패드를 호출합니다");
			mProgressDialog.setIndeterminate(true);			
			mProgressDialog.setCanceledOnTouchOutside(false);
			// A back press cancels both the dialog and the task, while outside touches are
			// ignored. A cancelled task skips onPostExecute, so the keypad activity is then not
			// started.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					dialog.dismiss();
					DoProgress.this.cancel(true);
				}
			});
			mProgressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// The params carry the wrapper, this field, the host activity and the blank logo image
			// to the keypad activity.
			XKParcelableParams xkParcelableParams = new XKParcelableParams(mXKCoreWrapper, mXKEditText, mActivity, mXKBlankLogoImage);

			// View type 1 selects the full view; every other value, including 0, uses the normal
			// view.
			if(mXKViewType == 1)
			{
				mIntent = new Intent(mActivity, XKKeypadFullView.class);
			}
			else
			{
				mIntent = new Intent(mActivity, XKKeypadView.class);
			}
			
			mIntent.putExtra(XKConstants.XKKeypadParcelableParams, xkParcelableParams);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// The result returns to the host activity's onActivityResult under
			// XKConstants.XKKeypadRequestCode.
			mActivity.startActivityForResult(mIntent, XKConstants.XKKeypadRequestCode);
			mProgressDialog.dismiss();
			this.cancel(true);
			super.onPostExecute(result);
		}
	}

}
