/*
 * Builds the bar above the secure keypad in code: three equal-width buttons in one horizontal row,
 * sized to 44 dp. The keypad activity must call initKeypadTopLayout first, because it creates the
 * buttons that the previous/next setters and the disable methods then use. Done finishes the
 * keypad activity and then calls the interface the app set, if there is one.
 */
package com.nortevia.xecurekeypad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Bar above the keypad with previous, next and done buttons. Previous and next close the keypad and
 * give the focus to the neighbouring field, whose own keypad then opens.
 */
public class XKKeypadTopLayout extends LinearLayout
{
	/**
	 * This is the bar height in dp. resizeKeypadTopLayout turns it into pixels, e.g. 44 × density
	 * 3.0 = 132 px.
	 */
	private static final int		TOP_LAYOUT_HEIGHT_DP	= 44;

	private Button					mPreviousButton			= null;
	private Button					mNextButton				= null;
	private Button					mDoneButton				= null;
	private XKKeypadCustomInterface	mXKKeypadCustomInterface	= null;

	public XKKeypadTopLayout(Context context)
	{
		super(context);
	}

	public XKKeypadTopLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void initKeypadTopLayout()
	{
		// Clearing first means a second init does not add a second set of buttons.
		removeAllViews();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mPreviousButton = addButton("\uc774\uc804");
		mNextButton = addButton("\ub2e4\uc74c");
		mDoneButton = addButton("\uc644\ub8cc");
		// The bar must be inflated with the keypad Activity as its context, because this cast
		// fails otherwise.
		final Activity keypadActivity = (Activity) getContext();
		mDoneButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The field is read when the button is clicked, so an interface set after init
				// still takes effect. The keypad is finished before onInputComplete runs.
				XKKeypadCustomInterface customInterface = mXKKeypadCustomInterface;
				keypadActivity.finish();
				if (customInterface != null)
				{
					customInterface.onInputComplete();
				}
			}
		});
		resizeKeypadTopLayout();
	}

	private Button addButton(String text)
	{
		Button button = new Button(getContext());
		button.setText(text);
		// Width 0 with weight 1 splits the bar into equal thirds.
		addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return button;
	}

	public void resizeKeypadTopLayout()
	{
		android.view.ViewGroup.LayoutParams params = getLayoutParams();
		// If the view has no layout params yet, the height is left as it is.
		if (params != null)
		{
			params.height = (int) (TOP_LAYOUT_HEIGHT_DP * getResources().getDisplayMetrics().density);
			setLayoutParams(params);
		}
	}

	public void setAboveKeypad(int keypadId)
	{
		// The ABOVE rule only works inside a RelativeLayout. With any other parent the call does
		// nothing.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams)
		{
			((RelativeLayout.LayoutParams) getLayoutParams()).addRule(RelativeLayout.ABOVE, keypadId);
		}
	}

	/** No E2E session countdown runs in this bar, so there is nothing to stop. */
	public void endSessionTimer()
	{
	}

	public void setXKKeypadCustomInterface(XKKeypadCustomInterface customInterface)
	{
		mXKKeypadCustomInterface = customInterface;
	}

	public void setPreviousButtonEvent(Activity keypadActivity, Activity callerActivity, int prevId)
	{
		moveFocusOnClick(mPreviousButton, keypadActivity, callerActivity.findViewById(prevId));
	}

	/**
	 * Works like the three-argument form, but the neighbour is looked up inside target rather than
	 * in the caller's whole window.
	 */
	public void setPreviousButtonEvent(Activity keypadActivity, Activity callerActivity, View target, int prevId)
	{
		moveFocusOnClick(mPreviousButton, keypadActivity, target.findViewById(prevId));
	}

	public void setNextButtonEvent(Activity keypadActivity, Activity callerActivity, int nextId)
	{
		moveFocusOnClick(mNextButton, keypadActivity, callerActivity.findViewById(nextId));
	}

	public void setNextButtonEvent(Activity keypadActivity, Activity callerActivity, View target, int nextId)
	{
		moveFocusOnClick(mNextButton, keypadActivity, target.findViewById(nextId));
	}

	public void setPreviousButtonDisable()
	{
		mPreviousButton.setEnabled(false);
	}

	public void setNextButtonDisable()
	{
		mNextButton.setEnabled(false);
	}

	private void moveFocusOnClick(Button button, final Activity keypadActivity, final View field)
	{
		// A missing neighbour leaves the button disabled, and no new listener is set.
		if (field == null)
		{
			button.setEnabled(false);
			return;
		}
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Finishing first hands control back to the caller before the neighbour takes the
				// focus.
				keypadActivity.finish();
				field.requestFocus();
			}
		});
	}
}
