package com.ellazo.android.fido.uaf.metadata;

/**
 * 거래 확인 화면 PNG 특성 (메타데이터/UAF 메시지 JSON 형식)
 */
public class DisplayPNGCharacteristicsDescriptor {
	public long width;
	public long height;
	public int bitDepth;
	public int colorType;
	public int compression;
	public int filter;
	public int interlace;
	public RgbPalletteEntry[] plte;

	public static class RgbPalletteEntry {
		public int r;
		public int g;
		public int b;
	}
}
