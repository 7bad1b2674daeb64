/*
 * Builds a keypad whose key order comes from the core. Callers set the core and the edit text,
 * then call initKeypad, makeXKKeypadIndex, setXKKeypadButtonImage and setXKKeypad in that order,
 * and add the returned rows to a RelativeLayout. mIndex holds the session's cell order and
 * mKeyText the labels by index, both filled by the core through XKKeypadInterface. Each press goes
 * to onKey, which turns it into a core call and copies the edit text into the dummy field when one
 * is set. Subclasses change the sizes through the count methods.
 */
package com.nortevia.xecurekeypad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Number keypad: the digits and two blank keys in an order the core shuffles for each session, then
 * a row with delete, clear and done. A key hands only its index to the core; the text shows '*'.
 */
public class XKNumberKeypad
{
	/**
	 * showKeyText only relabels indexes of 0 and above. These negative codes therefore keep the
	 * labels set in addFunctionButton.
	 */
	protected static final int			KEY_DELETE			= -2;
	protected static final int			KEY_CLEAR			= -3;
	protected static final int			KEY_DONE			= -4;
	protected static final int			KEY_SHIFT			= -5;

	protected Context					mContext;
	protected XKCoreWrapper				mXKCoreWrapper		= null;
	protected XKEditText				mXKEditText			= null;
	protected EditText					mDummyEditText		= null;
	protected Drawable					mXKBlankLogoImage	= null;
	protected XKKeypadInterface			mXKKeypadInterface	= null;
	protected ArrayList<LinearLayout>	mXKKeypadLayoutList	= new ArrayList<LinearLayout>();
	protected ArrayList<XKKeyButton>	mKeyButtons			= new ArrayList<XKKeyButton>();
	/**
	 * Holds this session's cell order, one core index per cell, sized by getCellCount().
	 */
	protected int[]						mIndex;
	/**
	 * Holds the labels, addressed by core index and sized by getKeyTextCount().
	 */
	protected String[]					mKeyText;

	public XKNumberKeypad(Context context)
	{
		mContext = context;
	}

	/** Keypad type given to the core: 0 number, 1 qwerty. */
	protected int getKeypadType()
	{
		return 0;
	}

	/** Keys with a character. */
	protected int getKeyCount()
	{
		return 10;
	}

	/** Character keys plus blank keys; indexes from getKeyCount() on are blanks. */
	protected int getCellCount()
	{
		return 12;
	}

	protected int getColumnCount()
	{
		return 4;
	}

	/** Labels read from the core for all indexes the keys may carry. */
	protected int getKeyTextCount()
	{
		return getKeyCount();
	}

	public void setXKCoreWrapper(XKCoreWrapper coreWrapper)
	{
		mXKCoreWrapper = coreWrapper;
	}

	public void setXKEditText(XKEditText xkEditText, EditText dummyEditText)
	{
		mXKEditText = xkEditText;
		mDummyEditText = dummyEditText;
	}

	public void setXKBlankLogoImage(Drawable logo)
	{
		mXKBlankLogoImage = logo;
	}

	public void initKeypad()
	{
		// setXKEditText and setXKCoreWrapper must be called first, because the interface takes
		// both values as they are at this moment.
		mXKKeypadInterface = new XKKeypadInterface(mXKEditText, mXKCoreWrapper);
		mIndex = new int[getCellCount()];
		mKeyText = new String[getKeyTextCount()];
	}

	/** Asks the core for this session's key order and labels; 0 when both came. */
	public int makeXKKeypadIndex()
	{
		// Any nonzero result from makeIndex becomes -1, and the labels are then not fetched.
		if (mXKKeypadInterface.makeIndex(mIndex, mIndex.length, getKeypadType()) != 0)
		{
			return -1;
		}
		return mXKKeypadInterface.getIndexText(mKeyText, mKeyText.length, getKeypadType());
	}

	public void setXKKeypadButtonImage()
	{
		// Clearing lets a new session rebuild the keys. The list holds the cells in shuffled
		// order, then delete, clear and done, e.g. 12 + 3 = 15 buttons for the number keypad.
		mKeyButtons.clear();
		for (int i = 0; i < mIndex.length; i++)
		{
			XKKeyButton button = new XKKeyButton(mContext);
			button.initKeyButton();
			setKeyIndex(button, mIndex[i]);
			// With 10 character keys, core indexes 10 and 11 are the blanks.
			if (mIndex[i] >= getKeyCount())
			{
				// a blank key: shows the logo and enters nothing
				button.setEnabled(false);
				if (mXKBlankLogoImage != null)
				{
					button.setBackgroundDrawable(mXKBlankLogoImage);
				}
			}
			mKeyButtons.add(button);
		}
		addFunctionButton("\u2190", KEY_DELETE);
		addFunctionButton("\uc804\uccb4\uc0ad\uc81c", KEY_CLEAR);
		addFunctionButton("\uc785\ub825\uc644\ub8cc", KEY_DONE);
		showKeyText();
	}

	protected void setKeyIndex(XKKeyButton button, int index)
	{
		button.setIndex(index);
	}

	protected void addFunctionButton(String text, int key)
	{
		XKKeyButton button = new XKKeyButton(mContext);
		// The code goes in all three index slots, so this key gives the same code whatever its
		// shift mode.
		button.setIndex(key, key, key);
		button.setText(text);
		mKeyButtons.add(button);
	}

	protected void showKeyText()
	{
		for (XKKeyButton button : mKeyButtons)
		{
			int index = button.getIndex();
			if (index >= 0)
			{
				// Worked case for the number keypad: index 3 shows mKeyText[3], while 10 or 11
				// shows nothing. An index of getCellCount() or more, such as a qwerty capital at
				// 45, reads its label from beyond the cells.
				button.setText(index < getKeyCount() || index >= getCellCount() ? mKeyText[index] : "");
			}
		}
	}

	public void setXKKeypad()
	{
		mXKKeypadLayoutList.clear();
		LinearLayout row = null;
		int columns = getColumnCount();
		for (int i = 0; i < mKeyButtons.size(); i++)
		{
			final XKKeyButton button = mKeyButtons.get(i);
			// the function keys start a row of their own
			if (i % columns == 0 && i < mIndex.length || i == mIndex.length)
			{
				row = newRow();
			}
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onKey(button);
				}
			});
			row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private LinearLayout newRow()
	{
		LinearLayout row = new LinearLayout(mContext);
		// A generated id lets the next row's BELOW rule point at this row. The first row has no
		// rule and sits at the top.
		row.setId(View.generateViewId());
		row.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (!mXKKeypadLayoutList.isEmpty())
		{
			params.addRule(RelativeLayout.BELOW, mXKKeypadLayoutList.get(mXKKeypadLayoutList.size() - 1).getId());
		}
		row.setLayoutParams(params);
		mXKKeypadLayoutList.add(row);
		return row;
	}

	protected void onKey(XKKeyButton button)
	{
		switch (button.getIndex())
		{
		case KEY_DELETE:
			mXKKeypadInterface.deleteIndex();
			break;
		case KEY_CLEAR:
			mXKKeypadInterface.clearIndex();
			break;
		case KEY_DONE:
			mXKEditText.inputComplete();
			// Done returns before the dummy-field copy, unlike the other keys.
			return;
		default:
			// input stops at the field's maximum length
			if (mXKCoreWrapper.getIndexCount() < mXKEditText.getKeypadMaxLength())
			{
				mXKKeypadInterface.getIndexData(button);
			}
			break;
		}
		// The copy runs after delete, clear and every character press, including a press dropped
		// at the maximum length.
		if (mDummyEditText != null)
		{
			mDummyEditText.setText(mXKEditText.getText());
		}
	}

	public ArrayList<LinearLayout> getXKKeypadLayoutList()
	{
		return mXKKeypadLayoutList;
	}

	public int getXKKeypadHeight()
	{
		// Sums the rows' laid-out heights, so the result is 0 until layout has run.
		int height = 0;
		for (LinearLayout row : mXKKeypadLayoutList)
		{
			height += row.getHeight();
		}
		return height;
	}

	public void setFirstButtonFocus()
	{
		if (!mKeyButtons.isEmpty())
		{
			// The first button is the first shuffled cell, not a fixed key.
			mKeyButtons.get(0).requestFocus();
		}
	}

	public void changeConfiguration()
	{
		int orientation = mContext.getResources().getConfiguration().orientation;
		for (XKKeyButton button : mKeyButtons)
		{
			// The minimum key height is 36 dp in landscape and 52 dp otherwise, e.g. 52 × 2.0 =
			// 104 px on a density-2.0 screen.
			button.setMinHeight((int) ((orientation == Configuration.ORIENTATION_LANDSCAPE ? 36 : 52) * mContext.getResources().getDisplayMetrics().density));
		}
	}
}
