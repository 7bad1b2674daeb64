package com.nortevia.xecurekeypad;

/**
 * Names and numbers shared by the edit text and the keypad activities.
 */
public class XKConstants
{
	public static final int		XKKeypadDefaultMaxLength	= 16;
	// the caller receives the keypad's result under this request code
	public static final int		XKKeypadRequestCode			= 0x584B;
	public static final String	XKKeypadParcelableParams	= "XKKeypadParcelableParams";
}
