package com.nortevia.xecurekeypad;

/**
 * Set on the edit text by the app; the keypad's top bar tells it when the input is completed there.
 */
public interface XKKeypadCustomInterface
{
	void onInputComplete();
}
