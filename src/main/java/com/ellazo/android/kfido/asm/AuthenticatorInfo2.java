/*
 * Holds one authenticator's description and converts it to and from a nested TLV byte layout.
 * parse walks the input with a single cursor. It checks each mandatory tag and fixed length in
 * order, reads the optional display elements only when their tag comes next, and turns any read
 * past the buffer into an AuthException. encode first calls encodedLength, which runs validate, to
 * size the output array. It then writes the same elements in the same order and checks that the
 * cursor ends exactly at that size.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.ArrayList;
import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;
import com.ellazo.android.kfido.asm.util.AsmLogger;

public class AuthenticatorInfo2 {
	@Setter @Getter private byte[] aaid;		//9
	/**
	 * Boxed types let validate detect fields that were never set; encode unboxes them only after
	 * that check has passed.
	 */
	@Setter private Byte authenticatorIndex;
	@Setter private Short authenticatorType;
	@Setter private Byte maxKeyHandles;
	@Setter private Integer userVerification;
	@Setter private Short keyProtection;
	@Setter private Short matcherProtection;
	@Setter private Short transactionConfirmationDisplay;
	@Setter private Short authenticationAlg;
	@Setter private byte[] displayContentType;
	/**
	 * Null when the element is absent; each descriptor parses and encodes its own complete TLV
	 * block.
	 */
	@Setter private DisplayPngCharacteristicsDescriptor[] displayPngCharacteristics;
	@Setter private byte[] assertionScheme;
	/**
	 * Each entry becomes its own Tag_Attestation_Type element carrying a 2-byte value.
	 */
	@Setter private Short[] attestationType;
	
	/**
	 * Tags written by encode and expected by parse; every element header is a 2-byte tag followed
	 * by a 2-byte length.
	 */
	private final static short Tag_Authenticator_Info=0x3811;
	private final static short Tag_Authenticator_Index=0x280d;
	private final static short Tag_AAID=0x2e0b;
	private final static short Tag_Authenticator_Metadata=0x2809;
	private final static short Tag_Display_Content_Type=0x280c;
	private final static short Tag_Display_PNG_Characteristics=0x280b;
	private final static short Tag_Assertion_Scheme=0x280a;
	private final static short Tag_Attestation_Type=0x2807;

	
	
	/**
	 * Element order is fixed: outer info, index, AAID, metadata, optional content type, zero or
	 * more PNG descriptors, assertion scheme, then one or more attestation types. Any other order
	 * is rejected.
	 */
	public static AuthenticatorInfo2 parse(byte[] encoded) throws AuthException{
		try {
			AuthenticatorInfo2 ret=new AuthenticatorInfo2();
			int ptr=0;
			// Checked before getTag so that a null input gets its own error instead of failing
			// inside the helper.
			if (encoded==null){
				AsmLogger.error("UAF_AUTH","AuthenticatorInfo TLV가 null임");
				throw new AuthException("AuthenticatorInfo TLV가 null임");
			}
			if(TLVHelper.getTag(encoded, ptr)!=Tag_Authenticator_Info){
				AsmLogger.error("UAF_AUTH","첫번째 태그가 Tag_Authenticator_Info 가 아님");
				throw new AuthException("첫번째 태그가 Tag_Authenticator_Info 가 아님");
			}
			ptr+=2;
			short tlvLen=TLVHelper.getLength(encoded, ptr);
			ptr+=2;
			// The outer length excludes its own 4-byte header, so a 100-byte input must declare
			// 96; extra or missing bytes are rejected before any inner element is read.
			if(tlvLen+4!=encoded.length){
				AsmLogger.error("UAF_AUTH","TLV 길이가 잘 못됨");
				throw new AuthException("TLV 길이가 잘 못됨");
			}
			
			if(TLVHelper.getTag(encoded, ptr)!=Tag_Authenticator_Index){
				AsmLogger.error("UAF_AUTH","태그가 Tag_Authenticator_Index가 아님");
				throw new AuthException("태그가 Tag_Authenticator_Index가 아님");		
			}
			ptr+=2;
			if(TLVHelper.getLength(encoded, ptr)!=1){
				AsmLogger.error("UAF_AUTH","Tag_Authenticator_Index 길이가 1이 아님");
				throw new AuthException("Tag_Authenticator_Index 길이가 1이 아님");
			}
			ptr+=2;
			// The index value is the single byte right after its 4-byte header.
			ret.authenticatorIndex=encoded[ptr++];
			
			if(TLVHelper.getTag(encoded, ptr)!=Tag_AAID){
				AsmLogger.error("UAF_AUTH","태그가 Tag_AAID가 아님");
				throw new AuthException("태그가 Tag_AAID가 아님");		
			}
			ptr+=2;
			short tmpLen=TLVHelper.getLength(encoded, ptr);
			if(tmpLen!=9){
				AsmLogger.error("UAF_AUTH","Tag_AAID 길이가 9가 아님");
				throw new AuthException("Tag_AAID 길이가 9가 아님");
			}
			ptr+=2;
			ret.aaid=TLVHelper.getValue(encoded, ptr, tmpLen);
			// Advances by a fixed 9 because tmpLen was just confirmed to be 9.
			ptr+=9;
			
			if(TLVHelper.getTag(encoded, ptr)!=Tag_Authenticator_Metadata){
				AsmLogger.error("UAF_AUTH","태그가 Tag_Authenticator_Metadata가 아님");
				throw new AuthException("태그가 Tag_Authenticator_Metadata가 아님");
			}
			ptr+=2;
			// The 15 value bytes are type 2, max key handles 1, user verification 4, key
			// protection 2, matcher protection 2, transaction confirmation display 2 and algorithm
			// 2, which are read below in that order.
			if(TLVHelper.getLength(encoded, ptr)!=15){
				AsmLogger.error("UAF_AUTH","Tag_Authenticator_Metadata 길이가 15가 아님");
				throw new AuthException("Tag_Authenticator_Metadata 길이가 15가 아님");
			}
			ptr+=2;
			ret.authenticatorType=TLVHelper.getShortValue(encoded, ptr);
			ptr+=2;
			ret.maxKeyHandles=encoded[ptr++];
			ret.userVerification=TLVHelper.getIntValue(encoded, ptr);
			ptr+=4;
			ret.keyProtection=TLVHelper.getShortValue(encoded, ptr);
			ptr+=2;
			ret.matcherProtection=TLVHelper.getShortValue(encoded, ptr);
			ptr+=2;
			ret.transactionConfirmationDisplay=TLVHelper.getShortValue(encoded, ptr);
			ptr+=2;
			ret.authenticationAlg=TLVHelper.getShortValue(encoded, ptr);
			ptr+=2;
			
			// From here the tag is read once and carried forward, so each optional block must
			// leave tag holding whatever follows it.
			short tag=TLVHelper.getTag(encoded, ptr);
			if (tag==Tag_Display_Content_Type){
				// Reads the 2-byte length at ptr+2; the whole element spans 4 plus that many
				// bytes.
				tmpLen=TLVHelper.getTag(encoded, ptr+2);
				ret.displayContentType=TLVHelper.getValue(encoded, ptr+4, tmpLen);
				ptr+=(tmpLen+4);
				tag=TLVHelper.getTag(encoded, ptr);
			}
			if (tag==Tag_Display_PNG_Characteristics){
				ArrayList<DisplayPngCharacteristicsDescriptor> descriptors=new ArrayList<DisplayPngCharacteristicsDescriptor>();
				do{
					// Each descriptor is copied whole, header included, because
					// DisplayPngCharacteristicsDescriptor.parse expects its own tag and length at
					// offset 0.
					int len=TLVHelper.getTag(encoded, ptr+2)+4;
					DisplayPngCharacteristicsDescriptor tmp=DisplayPngCharacteristicsDescriptor.parse(ByteHelper.copyByteArray(encoded, ptr, len));
					descriptors.add(tmp);
					ptr+=len;
					tag=TLVHelper.getTag(encoded, ptr);
				}while(tag==Tag_Display_PNG_Characteristics);
				// The do-while guarantees at least one descriptor, so toArray returns an array of
				// exactly the list's size.
				ret.displayPngCharacteristics=descriptors.toArray(new DisplayPngCharacteristicsDescriptor[1]);
			}
			
			
			
			// The assertion scheme is mandatory whether or not the optional blocks were present.
			if (tag!=Tag_Assertion_Scheme){
				AsmLogger.error("UAF_AUTH","태그가 Tag_Assertion_Scheme이 아님");
				throw new AuthException("태그가 Tag_Assertion_Scheme이 아님");		
			}
			tmpLen=TLVHelper.getTag(encoded, ptr+2);
			ret.assertionScheme=TLVHelper.getValue(encoded, ptr+4, tmpLen);
			ptr+=(tmpLen+4);
			
			
			if(TLVHelper.getTag(encoded, ptr)!=Tag_Attestation_Type){
				AsmLogger.error("UAF_AUTH","태그가 Tag_Attestation_Type이 아님");
				throw new AuthException("태그가 Tag_Attestation_Type이 아님");		
			}
			ArrayList<Short> attest=new ArrayList<Short>();
			// Consumes consecutive attestation elements. Only the first 2 value bytes are kept,
			// but ptr skips the full declared length. The ptr check runs first so that the last
			// element does not trigger a tag read past the end.
			do{
				short len=TLVHelper.getTag(encoded, ptr+2);
				// A declared length above 0x7FFF arrives as a negative short and is rejected here.
				if(len<0){
					AsmLogger.error("UAF_AUTH","Tag_Attestation_Type 길이가 잘 못됨");
					throw new AuthException("Tag_Attestation_Type 길이가 잘 못됨");
				}
				short type=TLVHelper.getShortValue(encoded, ptr+4);
				attest.add(type);
				ptr+=(2+2+len);
			}while(ptr!=encoded.length && TLVHelper.getTag(encoded, ptr)==Tag_Attestation_Type);
			ret.attestationType=attest.toArray(new Short[1]);
			// Leftover bytes after the last attestation element mean the inner elements did not
			// fill the declared outer length.
			if(ptr!=encoded.length){
				AsmLogger.error("UAF_AUTH","AuthenticatorInfo TLV 크기와 실제 디코딩된 크기가 서로 틀림");
				throw new AuthException("AuthenticatorInfo TLV 크기와 실제 디코딩된 크기가 서로 틀림");
			}
			
			
			
			
			return ret;
		}catch(IndexOutOfBoundsException e){
			AsmLogger.error("UAF_AUTH","AuthenticatorInfo TLV을 넘어서는 위치를 디코딩하려 함");
			throw new AuthException("AuthenticatorInfo TLV을 넘어서는 위치를 디코딩하려 함");
		}
	}
	
	/**
	 * Sums every element size, each 4-byte header included. validate runs first so the mandatory
	 * arrays used below are non-null. Example with no display fields, a 4-byte assertion scheme
	 * and one attestation type: 4+5+9+4+4+15 = 41, plus 8 is 49, plus 6 gives 55.
	 */
	public final short encodedLength() throws AuthException{
		short len=0;
		try{
			validate();
		}catch(AuthException e){throw e;}
		len=(short)(len+4 /*authenticatorInfoTagSize*/ +5 /*authenticatorIndexTagSize*/ +aaid.length+4 /*aaidTagSize*/ 
				+4+15/*metadataTagSize*/);
		if(displayContentType!=null)
			len=(short)(len+displayContentType.length+4);
		if(displayPngCharacteristics!=null){
			for(int i=0;i<displayPngCharacteristics.length; i++){
				// Adds 4 per descriptor because the descriptor's own encodedLength counts only its
				// value bytes, not its header.
				len=(short)(len+displayPngCharacteristics[i].encodedLength()+4);
			}	
		}
		len=(short)(len+assertionScheme.length+4);
		// Each attestation type takes a fixed 6 bytes: a 4-byte header plus a 2-byte value.
		for(int i=0; i<attestationType.length; i++){
			len+=6;
		}
		return len;
	}
	/**
	 * Writes the elements in the order parse expects. totalLen both sizes the array and, minus the
	 * 4-byte outer header, becomes the declared outer length.
	 */
	public final byte[] encode() throws AuthException{
		short ptr=0;
		short totalLen=encodedLength();
		byte[] ret=new byte[totalLen];
		TLVHelper.setTag(Tag_Authenticator_Info, ret, ptr);
		ptr+=2;
		TLVHelper.setLength((short)(totalLen-4), ret, ptr);
		ptr+=2;
		TLVHelper.setTag(Tag_Authenticator_Index, ret, ptr);
		ptr+=2;
		TLVHelper.setLength((short)1, ret, ptr);
		ptr+=2;
		// Unboxing is only reached after encodedLength has run validate, which guarantees this
		// field is non-null.
		ret[ptr++]=authenticatorIndex;
		TLVHelper.setTag(Tag_AAID, ret, ptr);
		ptr+=2;
		TLVHelper.setLength((short)aaid.length, ret, ptr);
		ptr+=2;
		TLVHelper.setValue(aaid, ret, ptr);
		ptr+=aaid.length;
		
		TLVHelper.setTag(Tag_Authenticator_Metadata, ret, ptr);
		ptr+=2;
		TLVHelper.setLength((short)15, ret, ptr);
		ptr+=2;
		TLVHelper.setShortValue(authenticatorType, ret, ptr);
		ptr+=2;
		ret[ptr++]=maxKeyHandles;
		TLVHelper.setIntValue(userVerification, ret, ptr);
		ptr+=4;
		TLVHelper.setShortValue(keyProtection, ret, ptr);
		ptr+=2;
		TLVHelper.setShortValue(matcherProtection, ret, ptr);
		ptr+=2;
		TLVHelper.setShortValue(transactionConfirmationDisplay, ret, ptr);
		ptr+=2;
		TLVHelper.setShortValue(authenticationAlg, ret, ptr);
		ptr+=2;
		
		if(displayContentType!=null){
			TLVHelper.setTag(Tag_Display_Content_Type, ret, ptr);
			ptr+=2;
			TLVHelper.setLength((short)displayContentType.length, ret, ptr);
			ptr+=2;
			TLVHelper.setValue(displayContentType, ret, ptr);
			ptr+=displayContentType.length;
		}
		
		if(displayPngCharacteristics!=null){
			for(int i=0; i<displayPngCharacteristics.length;i++){
				// The descriptor's encode already includes its tag and length, so it is copied in
				// without adding another header.
				byte[] display=displayPngCharacteristics[i].encode();
				TLVHelper.setValue(display, ret, ptr);
				ptr+=display.length;
			}
		}
		
		TLVHelper.setTag(Tag_Assertion_Scheme, ret, ptr);
		ptr+=2;
		TLVHelper.setLength((short)assertionScheme.length, ret, ptr);
		ptr+=2;
		TLVHelper.setValue(assertionScheme, ret, ptr);
		ptr+=assertionScheme.length;
		
		for(int i=0;i<attestationType.length; i++){
			TLVHelper.setTag(Tag_Attestation_Type, ret, ptr);
			ptr+=2;
			TLVHelper.setLength((short)2, ret, ptr);
			ptr+=2;
			TLVHelper.setShortValue(attestationType[i], ret, ptr);
			ptr+=2;
		}
		// Confirms the bytes written match encodedLength, which catches any mismatch between the
		// two methods.
		if(ptr!=totalLen){
			throw new  AuthException("AuthenticatorInfo 인코딩 TLV의 크기와 인코딩 요소들의 크기 합이 서로 다름");
		}
		return ret;
	}
	
	@Override
	public String toString(){
		return "AuthenticatorInfo ["
				+ "authenticatorIndex=" + authenticatorIndex 
				+ ", AAID=" + Arrays.toString(aaid)
				+ ", authenticatorType=" + authenticatorType 
				+ ", maxKeyHandles=" + maxKeyHandles
				+ ", userVerification=" + userVerification 
				+ ", keyProtection=" + keyProtection
				+ ", matcherProtection=" + matcherProtection 
				+ ", transactionConfirmationDisplay=" + transactionConfirmationDisplay
				+ ", authenticationAlg=" + authenticationAlg 
				+ ", displayContentType=" + Arrays.toString(displayContentType) 
				+ ", displayPngCharacteristics=" + Arrays.toString(displayPngCharacteristics)
				+ ", assertionScheme=" + Arrays.toString(assertionScheme) 
				+ ", attestationType=" + Arrays.toString(attestationType) + "]";
	}
	
	
	
	/**
	 * Checks only that the mandatory fields are present and that the AAID is 9 bytes. Optional
	 * display fields may be null, and array contents are not inspected. It returns true or throws,
	 * never false.
	 */
	public final boolean validate() throws AuthException{
		if(authenticatorIndex==null){
			AsmLogger.error("UAF_AUTH","authenticatorIndex이 null임");
			throw new AuthException("authenticatorIndex가 없음");
		}
		if(aaid==null || aaid.length!=9){
			AsmLogger.error("UAF_AUTH","AAID가 null이거나 길이가 9가 아님");
			throw new AuthException("AAID가 null이거나 길이가 9가 아님");
		}
		if(authenticatorType==null){
			AsmLogger.error("UAF_AUTH","authenticatorType이 null임");
			throw new AuthException("authenticatorType이 null임");
		}
		if(maxKeyHandles==null){
			AsmLogger.error("UAF_AUTH","maxKeyHandles이 null임");
			throw new AuthException("maxKeyHandles이 null임");
		}
		if(userVerification==null){
			AsmLogger.error("UAF_AUTH","userVerification이 null임");
			throw new AuthException("userVerification이 null임");
		}
		if(keyProtection==null){
			AsmLogger.error("UAF_AUTH","keyProtection이 null임");
			throw new AuthException("keyProtection이 null임");
		}
		if(matcherProtection==null){
			AsmLogger.error("UAF_AUTH","matcherProtection이 null임");
			throw new AuthException("matcherProtection이 null임");
		}
		if(transactionConfirmationDisplay==null){
			AsmLogger.error("UAF_AUTH","tCDisplay가 null임");
			throw new AuthException("tCDisplay가 null임");
		}
		if(authenticationAlg==null){
			AsmLogger.error("UAF_AUTH","authenticationAlg이 null임");
			throw new AuthException("authenticationAlg이 null임");
		}
		if(assertionScheme==null){
			AsmLogger.error("UAF_AUTH","assertionScheme이 null임");
			throw new AuthException("assertionScheme이 null임");
		}
		if(attestationType==null){
			AsmLogger.error("UAF_AUTH","attestationType이 null임");
			throw new AuthException("attestationType이 null임");
		}
		return true;
	}
}
