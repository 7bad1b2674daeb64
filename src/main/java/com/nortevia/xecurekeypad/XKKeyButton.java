/*
 * A button holding three key indices, one for each keyboard mode, plus an optional popup shown
 * below it at a stored offset. getIndex picks the index by mode, and symbol mode takes precedence
 * over shift mode.
 */
package com.nortevia.xecurekeypad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.PopupWindow;

public class XKKeyButton extends Button
{
	private int					mIndex			= 0;
	private int					mIndexShifted	= 0;
	private int					mIndexSymbol	= 0;

	private int					mClickedImageID	= 0;
	private int					mPopupPositionX	= 0;
	private int					mPopupPositionY	= 0;
	
	private boolean				mShiftMode		= false;
	private boolean				mSymbolMode		= false;
	
	private PopupWindow			mPopupWindow	= null;

	public XKKeyButton(Context context)
	{
		super(context);
	}

	public XKKeyButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void dismissPopupWindow()
	{
		if (mPopupWindow != null)
		{
			mPopupWindow.dismiss();
		}
	}

	public int getClickedImageID()
	{
		return this.mClickedImageID;
	}

	public int getIndex()
	{
		int nIndex = 0;
		// Example: with indices 5, 12 and 30 and both modes on, this returns 30; with only shift
		// on, 12; with neither, 5.
		if (mSymbolMode)
			nIndex = this.mIndexSymbol;
		else if (this.mShiftMode)
			nIndex = this.mIndexShifted;
		else
			nIndex = this.mIndex;
		return nIndex;
	}

	public void initKeyButton()
	{
		// Sets all three indices to -1, so getIndex returns -1 in every mode until setIndex is
		// called.
		this.mIndex = -1;
		this.mIndexShifted = -1;
		this.mIndexSymbol = -1;
	}

	public void setClickedImageID(int nResID)
	{
		this.mClickedImageID = nResID;
	}

	public void setIndex(int nIndex)
	{
		// Sets only the normal-mode index; the shifted and symbol indices keep their earlier
		// values.
		this.mIndex = nIndex;
	}

	public void setPopupWindow(PopupWindow popupWindow, int nX, int nY)
	{
		mPopupWindow = popupWindow;
		mPopupPositionX = nX;
		mPopupPositionY = nY;
	}

	public void setShiftMode(boolean bShiftMode)
	{
		this.mShiftMode = bShiftMode;
	}

	public void setSymbolMode(boolean isMode)
	{
		this.mSymbolMode = isMode;
	}
	
	public void showPopupWindow()
	{
		if (mPopupWindow != null)
		{
			// Anchors the popup below this button, offset by the stored x and y; without a popup
			// nothing is shown.
			mPopupWindow.showAsDropDown(this, mPopupPositionX, mPopupPositionY);
		}
	}

	public void setIndex(int nIndex, int nIndexShifted, int nIndexSymbol)
	{
		this.mIndex = nIndex;
		this.mIndexShifted = nIndexShifted;
		this.mIndexSymbol = nIndexSymbol;
	}
}
