package com.soltato.jcaos.cmp;

import com.soltato.jcaos.exception.NoSuchModeException;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
<pre>
EncryptedValue ::= SEQUENCE {
					intendedAlg	[0] AlgorithmIdentifier  OPTIONAL,
					symmAlg     [1] AlgorithmIdentifier  OPTIONAL,
					encSymmKey  [2] BIT STRING           OPTIONAL,
					keyAlg      [3] AlgorithmIdentifier  OPTIONAL,
					valueHint   [4] OCTET STRING         OPTIONAL,
					encValue        BIT STRING }
</pre>
*/
public class EncryptedValue {
	/**
	 * Wraps the lower-level EncryptedValue. Each getter returns the field shown in its body, which
	 * can differ from the getter's name. Absent OPTIONAL fields give null.
	 */
	org.bouncycastle.asn1.crmf.EncryptedValue encValue;
	
	EncryptedValue(org.bouncycastle.asn1.crmf.EncryptedValue encValue) {
		this.encValue = encValue;
	}

	/**
	 * 입력값을 EncryptedValue 형태로 생성한다.<br>
	 * 입력값은 byte[]이거나 ASN.1 객체(org.bouncycastle.asn1.crmf.EncryptedValue) 이어야 한다.
	 * @param obj		생성할 객체
	 * @return			EncryptedValue 객체
	 * @throws IOException	입력값이 byte[]일 때 파싱에 실패하면 발생
	 */
	public static EncryptedValue getInstance(Object obj) throws IOException {
		if(obj instanceof byte[])
			return new EncryptedValue((byte[])obj);
		else if(obj instanceof org.bouncycastle.asn1.crmf.EncryptedValue)
			return new EncryptedValue((org.bouncycastle.asn1.crmf.EncryptedValue)obj);
		else
			throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * EncryptedValue 객체가 담은 intendedAlg 알고리즘 식별자를 반환한다.<br>
	 * 이 필드가 존재 하지 않는 경우 null을 반환한다.<br>
	 * @return			intendedAlg 알고리즘 식별자
	 */
	public String getSymmAlg() {
		// This returns the intendedAlg name, or null when intendedAlg is absent.
		if(encValue.getIntendedAlg() == null)
			return null;
		
		return encValue.getIntendedAlg().getAlgorithm().getId();
	}
	
	/**
	 * symmAlg 알고리즘 식별자를 반환한다.<br>
	 * 이 필드가 존재 하지 않는 경우 null을 반환한다.
	 * @return			symmAlg 알고리즘 식별자
	 */
	public String getEncSymmKey() {
		// This returns the symmAlg name, or null when symmAlg is absent.
		if(encValue.getSymmAlg() == null)
			return null;
		
		return encValue.getSymmAlg().getAlgorithm().getId();
	}

	/**
	 * 암호화한 대칭키(encSymmKey)를 반환한다.<br>
	 * 이 필드가 존재 하지 않는 경우 null을 반환한다.
	 * @return			암호화한 대칭키
	 */
	public byte[] getKeyAlg() {
		// This returns the encSymmKey bits, or null when encSymmKey is absent.
		if(encValue.getEncSymmKey() == null)
			return null;
		
		return encValue.getEncSymmKey().getBytes();
	}

	/**
	 * keyAlg 알고리즘 식별자를 반환한다.<br>
	 * 이 필드가 존재 하지 않는 경우 null을 반환한다.
	 * @return			keyAlg 알고리즘 식별자
	 */
	public String getValueAlg() {
		// This returns the keyAlg name, or null when keyAlg is absent.
		if(encValue.getKeyAlg() == null)
			return null;
		
		return encValue.getKeyAlg().getAlgorithm().getId();
	}

	/**
	 * valueHint 값을 반환한다.<br>
	 * 이 필드가 존재 하지 않는 경우 null을 반환한다.
	 * @return			valueHint
	 */
	public byte[] getValueBytes() {
		// This returns the valueHint octets, or null when valueHint is absent.
		if(encValue.getValueHint() == null)
			return null;
		
		return encValue.getValueHint().getOctets();
	}

	/**
	 * 암호화한 value(encValue) 값을 반환한다.
	 * @return			encValue
	 */
	public byte[] getHintBytes() {
		// encValue is mandatory, so there is no null check here.
		return encValue.getEncValue().getBytes();
	}

	EncryptedValue(byte[] value) throws IOException {
		this(org.bouncycastle.asn1.crmf.EncryptedValue
				.getInstance(new ASN1InputStream(value).readObject()));
	}
	
	/**
	 * EncryptedValue 스펙에 따라 이 객체의 DER 인코딩을 반환한다.
	 * @return			EncryptedValue의 DER 인코딩
	 */
	public byte[] getEncoded() {
		return encValue.getDEREncoded();
	}
	
	/**
	 * EncryptedValue 객체가 담은 정보를 이용하여 encValue 값을 복호화한다.<br>
	 * symmAlg 알고리즘 식별자가 담기지 않은 경우 algName 파라미터로 넘겨 받은 알고리즘, keyPhrase
	 * 파라미터로 넘겨 받은 IV를 사용하여 복호화를 진행한다.
	 * @param algName				symmAlg 알고리즘 식별자가 담기지 않은 경우 사용할 암호 알고리즘 명
	 * @param keyPhrase				symmAlg 알고리즘 식별자가 담기지 않은 경우 사용할 IV
	 * @param decKey				대칭키를 복호할 때 사용할 개인키
	 * @return						복호한 값
	 * @throws InvalidKeyException	복호할 때 사용할 키가 적절하지 않은 경우
	 * @throws NoSuchAlgorithmException 등록되지 않은 알고리즘을 사용한 경우
	 * @throws NoSuchPaddingException 등록되지 않은 패딩을 사용한 경우
	 * @throws NoSuchModeException 등록되지 않은 블록모드를 사용한 경우
	 * @throws NoSuchProviderException JCAOS 제공자가 없는 경우
	 * @throws IllegalBlockSizeException 입력 사이즈가 암호 블록 사이즈와 맞지 않는 경우
	 * @throws BadPaddingException 패딩이 비정상적인 경우
	 * @throws InvalidAlgorithmParameterException 알고리즘에 적절한 파라미터를 입력하지 않은 경우
	 */
	public byte[] decrypt(String algName, String keyPhrase, PKCS8PrivateKeyInfo decKey) 
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, 
				   NoSuchModeException, NoSuchProviderException, IllegalBlockSizeException, 
				   BadPaddingException, InvalidAlgorithmParameterException {
		String symStr = algName;
		// encSymmKey is dereferenced without a check, so decryption requires it to be present.
		byte[] key = encValue.getEncSymmKey().getBytes(), iv;
		// The symmetric key is first unwrapped with the caller's private key, using that key's
		// algorithm name.
		Cipher cipher = Cipher.getInstance(decKey.getPrivateKey().getAlgorithm() + "/ECB/PKCSV1_5Padding", "JCAOS");
		cipher.init(Cipher.DECRYPT_MODE, decKey.getPrivateKey());
		byte[] symKeyBytes = cipher.doFinal(key);
		// keyPhrase supplies the default IV, as its platform-default bytes. It is read before the
		// symmAlg check, so it must be non-null in every case.
		iv = keyPhrase.getBytes();
		
		// When symmAlg is present it overrides both algName and keyPhrase.
		if(encValue.getSymmAlg() != null) {
			symStr = encValue.getSymmAlg().getAlgorithm().getId();
			// Mode and padding are appended to the name taken from symmAlg. The algName path uses the
			// caller's string as given.
			symStr += "/CBC/PKCS5Padding";
			// symmAlg's parameters must be an OCTET STRING, which is used as the IV.
			iv = ASN1OctetString.getInstance(encValue.getSymmAlg().getParameters()).getOctets();
		}
		
		// key algorithm name is the part before the first '/'
		int pos = 0;
		// For example, "AES/CBC/PKCS5Padding" stops at index 3, giving the key algorithm "AES". A
		// string with no '/' is used whole.
		while(pos < symStr.length() && symStr.charAt(pos) != '/')
			pos++;
		
		SecretKeySpec skeySpec = new SecretKeySpec(symKeyBytes, symStr.substring(0, pos));
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
	
		// The full transformation string, including mode and padding, is used to decrypt encValue.
		cipher = Cipher.getInstance(symStr, "JCAOS");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
	
		return cipher.doFinal(encValue.getEncValue().getBytes());
	}
}
