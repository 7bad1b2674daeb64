package com.nortevia.xecurekeypad;

import android.content.Context;

/**
 * Qwerty keypad: letters and digits with four blank keys in a shuffled order, a shift key for the
 * capital letters (the core's labels from index 40 on), then delete, clear and done.
 */
public class XKQwertyKeypad extends XKNumberKeypad
{
	private static final int	SHIFT_OFFSET	= 40;

	private boolean				mShiftMode		= false;

	public XKQwertyKeypad(Context context)
	{
		super(context);
	}

	@Override
	protected int getKeypadType()
	{
		return 1;
	}

	@Override
	protected int getKeyCount()
	{
		return 36;
	}

	@Override
	protected int getCellCount()
	{
		return 40;
	}

	@Override
	protected int getColumnCount()
	{
		return 10;
	}

	@Override
	protected int getKeyTextCount()
	{
		return SHIFT_OFFSET + 26;
	}

	@Override
	protected void setKeyIndex(XKKeyButton button, int index)
	{
		// letters (0-25) have a capital; digits and blanks stay as they are
		int shifted = index < 26 ? index + SHIFT_OFFSET : index;
		button.setIndex(index, shifted, index);
	}

	@Override
	public void setXKKeypadButtonImage()
	{
		super.setXKKeypadButtonImage();
		XKKeyButton shift = new XKKeyButton(mContext);
		shift.setIndex(KEY_SHIFT, KEY_SHIFT, KEY_SHIFT);
		shift.setText("\u21e7");
		mKeyButtons.add(mIndex.length, shift);
	}

	@Override
	protected void onKey(XKKeyButton button)
	{
		if (button.getIndex() == KEY_SHIFT)
		{
			mShiftMode = !mShiftMode;
			for (XKKeyButton key : mKeyButtons)
			{
				if (key != button)
				{
					key.setShiftMode(mShiftMode);
				}
			}
			showKeyText();
			return;
		}
		super.onKey(button);
	}
}
