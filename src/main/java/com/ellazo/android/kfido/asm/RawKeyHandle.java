/*
 * Holds the plaintext fields of a key handle and converts them to and from an encrypted blob using
 * CryptoHelper's wrap-key functions. wrap lays the fields out as length-prefixed byte runs and
 * encrypts the result. It uses version 0x02 and inserts a second key only when secondKey is set.
 * unwrap decrypts the blob and walks the same layout with one cursor. Token, user name and key id
 * lengths are single bytes, while the two key lengths are 2-byte values.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;

import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;
import com.ellazo.android.kfido.asm.util.AsmLogger;

public class RawKeyHandle {
	@Getter @Setter private byte[] kHAccessToken;
	@Getter @Setter private byte[] uPrivKey;
	@Getter @Setter private byte[] userName;
	@Getter @Setter private byte[] keyId;
	@Getter @Setter private byte[] secondKey;
	
	/**
	 * Decryption failures are logged and rethrown unchanged; parsing starts only on successfully
	 * decrypted bytes.
	 */
	public static RawKeyHandle unwrap(byte[] keyHandle, byte[] wrapKey) throws AuthException{
			byte[] keyHandleRawByte =null;
			try{
			keyHandleRawByte= CryptoHelper.decryptwithWrapKey(keyHandle,wrapKey);
			}catch(AuthException e){
				e.printStackTrace();
				AsmLogger.error("UAF_AUTH","RawKeyHandle을 복원하는데 실패함");
				throw e;
			}
			RawKeyHandle ret = new RawKeyHandle();
			int ptr=0;
			byte version = keyHandleRawByte[ptr];
			ptr+=1;
			byte accessTokenLen = keyHandleRawByte[ptr];
			ptr+=1;
			ret.kHAccessToken = ByteHelper.copyByteArray(keyHandleRawByte, ptr, accessTokenLen);
			ptr+=accessTokenLen;
			short privKeyLen=0;
			try{
			privKeyLen = TLVHelper.getShortValue(keyHandleRawByte, ptr);
			}catch(AuthException e){
				e.printStackTrace();
				AsmLogger.error("UAF_AUTH","개인키 크기를 조회하는데 실패함");
				throw e;
			}
			ptr+=2;
			ret.uPrivKey = ByteHelper.copyByteArray(keyHandleRawByte, ptr, privKeyLen);
			ptr+=privKeyLen;
			// Only version 0x02 carries a second key between the private key and the user name;
			// any other version byte is parsed as the one-key layout.
			if (version==(byte)0x02){			
				short secondKeyLen=0;
				try{
				secondKeyLen = TLVHelper.getShortValue(keyHandleRawByte, ptr);
				}catch(AuthException e){
					e.printStackTrace();
					AsmLogger.error("UAF_AUTH","개인키 크기를 조회하는데 실패함");
					throw e;
				}
				ptr+=2;
				ret.secondKey = ByteHelper.copyByteArray(keyHandleRawByte, ptr, secondKeyLen);
				ptr+=secondKeyLen;			
			}
			byte userNameLen = keyHandleRawByte[ptr];
			ptr+=1;
			ret.userName = ByteHelper.copyByteArray(keyHandleRawByte, ptr, userNameLen);
			ptr+=userNameLen;
			byte keyIdLen = keyHandleRawByte[ptr];
			ptr+=1;
			ret.keyId = ByteHelper.copyByteArray(keyHandleRawByte, ptr, keyIdLen);
			return ret;
	}
	/*Encrypts the raw key handle with the wrap key*/
	public final byte[] wrap(byte[] wrapKey) throws AuthException{
		byte version_v1 = 0x01;
		byte[] version;
		// Each single-byte length prefix is the run length cast to byte, which unwrap reads back
		// as a signed byte.
		byte[] accessTokenLen = {(byte)kHAccessToken.length};
		short tmpSecondKeyLen=0;
		version = new byte[]{version_v1};
		byte[] secondKeyLen =null;
		short privKeyLen = (short)uPrivKey.length;
		if(secondKey!=null){
			version = new byte[]{(byte)0x02};
			tmpSecondKeyLen =(short)secondKey.length;
		}
		byte[] userNameLen = {(byte)userName.length};
		byte[] keyIdLen = {(byte)keyId.length};
		byte[] rawKeyHandle = null;
		// Key lengths are written as 2-byte values via convertBytes, matching the getShortValue
		// reads in unwrap.
		byte[] privKeyLenByte = TLVHelper.convertBytes(privKeyLen);
		if(secondKey!=null) secondKeyLen=TLVHelper.convertBytes(tmpSecondKeyLen);
		
		// The second-key layout differs from the one below only by the secondKeyLen and secondKey
		// runs inserted after the private key.
		if(secondKeyLen==null)
		//->[version][accessTokenLen][accessToken][privKeyLen][privKey][userNameLen][userName][keyIdLen][keyId]
			rawKeyHandle=ByteHelper.mergeMultipleByteArray(version, accessTokenLen, kHAccessToken, privKeyLenByte, uPrivKey, userNameLen, userName, keyIdLen, keyId);
		else
			rawKeyHandle=ByteHelper.mergeMultipleByteArray(version, accessTokenLen, kHAccessToken, privKeyLenByte, uPrivKey, secondKeyLen, secondKey, userNameLen, userName, keyIdLen, keyId);
		try{
			return CryptoHelper.encryptwithWrapKey(wrapKey, rawKeyHandle);
		}catch(AuthException e){
			e.printStackTrace();
			AsmLogger.error("UAF_AUTH","RawKeyhandle을 암호화하는데 실패함");
			throw e;
		}
	}

	
	@Override
	public String toString() {
		return "RawKeyHandle [kHAccessToken=" + Arrays.toString(kHAccessToken) 
				+ ", uPrivKey="+ Arrays.toString(uPrivKey) + ", userName=" + Arrays.toString(userName) 
				+ ", keyId=" + Arrays.toString(keyId) + "]";
	}
}
