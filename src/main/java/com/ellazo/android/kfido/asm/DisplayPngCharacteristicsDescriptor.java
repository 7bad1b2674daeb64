/*
 * Models one display PNG characteristics element and converts it to and from a TLV block whose
 * header is the tag constant plus a 2-byte length. The value is 13 fixed bytes (two 4-byte
 * dimensions and five single bytes), followed by an optional palette of 6-byte red, green and blue
 * entries. encodedLength gives the value size, encode prepends the 4-byte header, and parse takes
 * a whole block with that header, as AuthenticatorInfo2 supplies it.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.Arrays;

public final class DisplayPngCharacteristicsDescriptor{
	private int width;
	private int height;
	private byte bitDepth;
	private byte colorType;
	private byte compression;
	private byte filter;
	private byte interlace;
	/**
	 * Null means no palette; parse sets null when the declared length is exactly 13.
	 */
	private RgbPaletteEntry[] plte;
	
	public void setWidth(int width) {
		this.width = width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setBitDepth(byte bitDepth) {
		this.bitDepth = bitDepth;
	}
	public void setColorType(byte colorType) {
		this.colorType = colorType;
	}
	public void setCompression(byte compression) {
		this.compression = compression;
	}
	public void setFilter(byte filter) {
		this.filter = filter;
	}
	public void setInterlace(byte interlace) {
		this.interlace = interlace;
	}
	public void setPlte(RgbPaletteEntry[] plte) {
		this.plte = plte;
	}
	
	final static int tag = 0x280b;	
	/**
	 * Counts value bytes only, without the 4-byte header; for example, a 2-entry palette gives 13
	 * + 12 = 25.
	 */
	final int encodedLength(){
		int ret = 13;
		/*Length of width + height + bitDepth + colorType + compression + filter + interlace = 13*/
		if(plte!=null){
			ret=ret + plte.length*(3*2);}
	return ret;
	}
	
	
	
	
	public byte[] encode() throws AuthException{
		/* - Tag
		 * - Length
		 * - width
		 * - height
		 * - bit depth
		 * - color type
		 * - compression
		 * - filter
		 * - interlace
		 * - plte*n
		 */
		try{
			int fullLen = encodedLength();
			byte[] ret = new byte[4+ fullLen];
			int idx = 0;
			TLVHelper.setTag((short)tag, ret, idx); 					idx+=2;
			TLVHelper.setLength((short)fullLen, ret, idx);	idx+=2;
			TLVHelper.setIntValue(width, ret, idx);						idx+=4;
			TLVHelper.setIntValue(height, ret, idx);					idx+=4;
			ret[idx] = this.bitDepth;									idx+=1;
			ret[idx] = colorType;										idx+=1;
			ret[idx] = compression;										idx+=1;
			ret[idx] = filter;											idx+=1;
			ret[idx] = interlace;										idx+=1;
		// Without a palette, the 4-byte header plus the 13 fixed bytes already fill the 17-byte
		// array.
		if(plte==null) return ret;
			for(int i=0; i<plte.length; i++){
				TLVHelper.setShortValue(plte[i].getRed(),ret, idx);		idx+=2;
				TLVHelper.setShortValue(plte[i].getGreen(),ret, idx);	idx+=2;
				TLVHelper.setShortValue(plte[i].getBlue(),ret, idx);	idx+=2;
			}
			return ret;
		}catch(IndexOutOfBoundsException e){
			throw new AuthException();
		}
	}
	
	public static DisplayPngCharacteristicsDescriptor parse(byte[] encoded) throws AuthException{
		/* [4: TLV Tag, Length] [4: width] [4: height]
		 * [1: bit_depth] [1: colour_type] [1: compression_method]
		 * [1: filter_method] [1: interlace_method] [x*6: plte]
		 */
		try{
			DisplayPngCharacteristicsDescriptor ret = new DisplayPngCharacteristicsDescriptor();
			if (encoded==null)
				throw new AuthException();
			if(TLVHelper.getTag(encoded, 0)!=tag)
				throw new AuthException();
			// The declared length alone decides the palette size; for example, 31 yields (31-13)/6
			// = 3 entries.
			short tLen = TLVHelper.getLength(encoded, 2);
			int idx = 4;
			ret.width  	 = TLVHelper.getIntValue(encoded, idx);		idx+=4;
			ret.height 	 = TLVHelper.getIntValue(encoded, idx); 		idx+=4;
			ret.bitDepth = (byte)encoded[idx];						idx+=1;
			ret.colorType= (byte)encoded[idx];						idx+=1;
			ret.compression=(byte)encoded[idx];						idx+=1;
			ret.filter	 = (byte)encoded[idx];						idx+=1;
			ret.interlace= (byte)encoded[idx];						idx+=1;
			
			
			if (tLen==13){
				ret.plte=null;
			}else
			if (tLen > 13 && (tLen - 13)%6==0){
				int tmpPlteLen=(tLen-13)/6;
				RgbPaletteEntry[] plte = new RgbPaletteEntry[tmpPlteLen];
				
				/* <(r,g,b) 삼중쌍> 데이터를 채워 넣음 */
				for (int i=0; i<tmpPlteLen; i++){
					RgbPaletteEntry tmp=new RgbPaletteEntry();
					tmp.setRed(TLVHelper.getShortValue(encoded, idx));
					idx+=2;
					tmp.setGreen(TLVHelper.getShortValue(encoded, idx));
					idx+=2;
					tmp.setBlue(TLVHelper.getShortValue(encoded,idx));
					idx+=2;
					plte[i]=tmp;
				}
				ret.plte=plte;
					
			}else{
				// Reached for lengths below 13, or where the excess over 13 is not a multiple of
				// 6.
				throw new AuthException();
			}
			return ret;
			
		}catch(IndexOutOfBoundsException e){
			throw new AuthException();
		}
	}
	
	
	@Override
	public final String toString() {
		return "DisplayPNGCharacteristicsDescriptor [width=" + width + ", height=" + height
				+ ", bitDepth=" + bitDepth + ", colorType=" + colorType 
				+ ", compression=" + compression + ", filter=" + filter
				+ ", interlace=" + interlace + ", plte=" + Arrays.toString(plte) + "]";
	}
}
