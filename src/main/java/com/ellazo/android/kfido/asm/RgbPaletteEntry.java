/*
 * One palette colour with three short components, each read and written as 2 bytes by
 * DisplayPngCharacteristicsDescriptor.
 */
package com.ellazo.android.kfido.asm;

import lombok.Getter;

public final class RgbPaletteEntry{
	@Getter private short red;
	@Getter private short green;
	@Getter private short blue;
	
	public void setRed(short red) {
		this.red = red;
	}	
	public void setBlue(short blue) {
		this.blue = blue;
	}
	public void setGreen(short green) {
		this.green = green;
	}
	@Override
	public String toString(){
		return "rgbPalletteEntry [r=" + red + ", g=" + green
				+ ", b=" + blue + "]";
		
	}
}
