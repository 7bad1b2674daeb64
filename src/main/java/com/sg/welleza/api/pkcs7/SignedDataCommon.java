/*
 * Builds and checks PKCS#7 SignedData signer records in DER form, with a block cipher that can
 * optionally wrap the signature bytes. getSignerInfo creates a SignerInfo. When no signature is
 * supplied, it signs a set of authenticated attributes that carries the content digest. verifySign
 * walks every SignerInfo. It checks the messageDigest attribute against digests computed from the
 * caller's digest engines, then verifies the signature with a certificate located by
 * findCertificate. Certificate lookup searches the embedded certificate set first and then the
 * customSignerCerts fallback.
 */
package com.sg.welleza.api.pkcs7;

import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.crmf.AttributeTypeAndValue;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGMessageDigest;
import com.sg.welleza.api.crypto.SGSignVerifier;
import com.sg.welleza.api.crypto.SGSigner;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.api.key.SGPrivateKey;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SignedDataCommon extends SGPKCS7Data {
    
	private static Logger log = LoggerFactory.getInstance().getLogger(SignedDataCommon.class);

	/**
	 * Fallback certificates searched after the embedded certificate set by both private
	 * findCertificate overloads; null means there is no fallback.
	 */
	protected SGCertificate[] customSignerCerts = null;
	
    /*===============================================================================================
     * Common
     *==============================================================================================*/
    /**
     * copy the byte array specified length
     */
	public byte[] copyBytes(byte[] src, int offset, int length) {
		// Returns a new array holding src[offset .. offset+length-1]. For example, src of 10
		// bytes, offset 2 and length 4 gives bytes 2 to 5. An out-of-range offset or length makes
		// System.arraycopy throw.
		byte[] copy = new byte[length];
		System.arraycopy(src, offset, copy, 0, length);
		return copy;
	}

	/**
	 * DER Format SignedData verification common logic
	 */
	protected void verifySign(SGBlockCipher blockCipher, Map dMessageDigests, Map dSignVerifiers, 
							  ASN1Set certs, ASN1Set signerInfos) throws SGPkcs7Exception {
		// Each digest engine is finalized once here, so every signer using the same algorithm is
		// compared against the same computed value.
		Map messageDigests = getDigestValues(dMessageDigests);
		
		Enumeration p = signerInfos.getObjects();
    	
    	// Holds the first non-PKCS7 failure; it stops the loop and is wrapped into a verifyFail
    	// exception after it.
    	Exception exception = null;
    	while (p.hasMoreElements()) {
    		SignerInfo signerInfo = SignerInfo.getInstance(p.nextElement());
    		boolean verified = false;

    		try {
    			if(signerInfo.getAuthenticatedAttributes() != null){
    				AttributeTypeAndValue attributeTypeAndValue = null;
            		byte[] m_digest = null;

            		// If several messageDigest attributes occur, the last one wins; if none
            		// occurs, m_digest stays null.
            		for (Enumeration attr = (signerInfo.getAuthenticatedAttributes()).getObjects(); attr.hasMoreElements();) {
            			attributeTypeAndValue = AttributeTypeAndValue.getInstance(attr.nextElement());

            			if ((attributeTypeAndValue.getType()).equals(PKCSObjectIdentifiers.pkcs_9_at_messageDigest)) {
            				// The attribute value is a SET; its first element is taken as the
            				// octet string holding the signed digest.
            				m_digest = ASN1OctetString.getInstance(ASN1Set.getInstance(attributeTypeAndValue.getValue()).getObjectAt(0)).getOctets();
            			}
            		}
            		
            		// The computed digest is looked up by the algorithm name of the signer's
            		// digest OID; a name with no entry in the map yields null.
            		byte[] digestData = (byte[]) messageDigests.get(OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId()));
            		if(Arrays.equals(digestData, m_digest) == false)
            			throw new SGPkcs7Exception("sg.pkcs7.verifyFail");

            		String alg = OID.getAlgName(signerInfo.getDigestEncryptionAlgorithm().getObjectId().getId());
            		// Key-only algorithm names get the digest name prefixed: for example,
            		// encryption name "RSA" with digest name "SHA256" becomes "SHA256withRSA".
            		// This matches getSignerInfo, which stores only the key algorithm's OID.
            		if(alg.toUpperCase().indexOf("WITH") < 0 )
            			alg = OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId()) + "with" + alg;

            		SGSignVerifier verifier = new SGSignVerifier(alg);
            		verifier.init(findCertificate(certs, signerInfo));
            		// The signature covers the DER encoding of the authenticated attributes, not
            		// the content itself; the content is bound through the messageDigest
            		// comparison above.
            		verifier.update(signerInfo.getAuthenticatedAttributes().getDEREncoded());

            		// Records whether the undecrypted encrypted digest was already tried inside
            		// the catch, so it is not verified twice.
            		boolean rawTried = false;
            		try {
            			// With a block cipher, the stored signature is first decrypted before
            			// verification; without one, the bytes are verified as stored.
            			verified = verifier.verify(blockCipher == null ? signerInfo.getEncryptedDigest().getOctets()
            					: blockCipher.doFinal(signerInfo.getEncryptedDigest().getOctets()));
            		} catch (Exception e) {
            			// decryption or verification failed: retry with the encrypted digest as is
            			if (blockCipher != null) {
            				verified = verifier.verify(signerInfo.getEncryptedDigest().getOctets());
            				rawTried = true;
            			}
            		}
            		// A decrypted signature that verifies false (no exception) gets one more
            		// attempt with the raw stored bytes.
            		if (blockCipher != null && !verified && !rawTried) {
            			verified = verifier.verify(signerInfo.getEncryptedDigest().getOctets());
            		}
    				
            		if(verified == false)
            			throw new SGPkcs7Exception("sg.pkcs7.verifyFail");
            		
    				// Skips the no-attributes path below, which applies only to signers without
    				// authenticated attributes.
    				continue;
    			}
    			
    			// Without authenticated attributes, a verifier prepared by the caller is looked up
    			// by the signer's IssuerAndSerialNumber; a missing verifier counts as failure.
    			SGSignVerifier verifier = (SGSignVerifier) dSignVerifiers.get(IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId()));
    			if((verifier != null) && verifier.verify(blockCipher == null ? signerInfo.getEncryptedDigest().getOctets()
    					: blockCipher.doFinal(signerInfo.getEncryptedDigest().getOctets()))) {

    			} else {
        			throw new SGPkcs7Exception("sg.pkcs7.verifyFail");
    			}
    		} catch(SGPkcs7Exception pe) {
    			// Verification failures propagate immediately without checking later signers.
    			throw pe;
    		} catch(Exception e) {
    			exception = e;
    			// Any other error ends the loop; it is reported below as verifyFail with this
    			// exception as cause.
    			break;
    		}
    	}

    	// An empty signerInfos set has no signer to check and is reported as a failure.
    	if(exception == null && signerInfos.size() == 0) {
    		throw new SGPkcs7Exception("sg.pkcs7.verifyFail");
    	}
    	if(exception == null) {
    		if(log.isDebugEnabled()) {
        		log.debug("signature verification successful!");
        	}
    	} else {
    		throw new SGPkcs7Exception("sg.pkcs7.verifyFail", exception);
    	}
	}

	/**
     * Creates the SignerInfo of a signer
     */
    protected SignerInfo getSignerInfo(SGBlockCipher blockCipher, SGCertificate signerCert, SGPrivateKey signerPriKey, 
    								   String hashAlg, byte[] digest, byte[] signature) throws SGPkcs7Exception {
    	SignerIdentifier sigid = null;
    	
    	// subjectKeyIdentifier processing
    	boolean issueKey = signerCert.getType().equalsIgnoreCase("RAW");
    	
		SGMessageDigest sha1 = null;
		// A certificate of type "RAW" (any letter case) is identified by subject key identifier
		// instead of issuer and serial number.
		if(issueKey) {
			try {
				sha1 = new SGMessageDigest("SHA1");
			} catch (SGCryptoException e) {
				throw new SGPkcs7Exception(e);
			}
			
			SubjectPublicKeyInfo spki = null;
			try {
				// Its encoding is parsed as a SubjectPublicKeyInfo to reach the public key bits.
				spki = SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(signerCert.getEncoded()));
			} catch (IOException e) {
				throw new SGPkcs7Exception("ASN1Object Memory Error", e);
			}		
			byte[] raw = spki.getPublicKeyData().getBytes();			
			// The key identifier is the SHA-1 of the public key bit string, the same value the RAW
			// branch of the key-identifier findCertificate computes when matching.
			sigid = new SignerIdentifier(new DEROctetString(sha1.digest(raw)));
		} else {
			sigid = new SignerIdentifier(P7Utillities.getIssuerAndSerialNumber(signerCert));
		}
		
    	String keyAlg = signerCert.getKeyAlgorithm();
    	// The digest algorithm is encoded with an explicit NULL parameter.
    	AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid(hashAlg)), new DERNull());
    	
    	// A null signature means this method signs; a supplied signature is embedded as is,
    	// without authenticated attributes.
    	if(signature == null) {
	        DERSet authenticatedAttributes = null;
	        ASN1EncodableVector vector = new ASN1EncodableVector();
        
	        vector.add(new AttributeTypeAndValue(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(CMSObjectIdentifiers.data)));
	        vector.add(new AttributeTypeAndValue(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(new DEROctetString(digest))));
	        // The signing time is taken from the current clock, so two calls produce different
	        // attribute sets and signatures.
	        vector.add(new AttributeTypeAndValue(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERSet(new DERUTCTime(new Date()))));
	        
	        authenticatedAttributes = new DERSet(vector);

	        try {
		        // The signature algorithm name is the hash name, "with", then the key algorithm,
		        // for example "SHA256withRSA".
		        SGSigner signer = new SGSigner(hashAlg + "with" + keyAlg);
		        signer.init(signerPriKey, signerCert);
		        
		        // The DER encoding of the attribute set is signed, which is exactly what
		        // verifySign feeds its verifier.
		        signer.update(authenticatedAttributes.getDEREncoded());
		        signature = signer.sign();
	        } catch(Exception e) {
	        	throw new SGPkcs7Exception("sg.pkcs7.signatureFail", new Object[]{"SGSignedData"}, e);
	        }
	        
	        SignerInfo signerInfo = null;
	        try {
		        // Only the key algorithm OID is stored as the digest encryption algorithm; the
		        // block cipher, if given, encrypts the signature bytes before storing.
		        signerInfo = new SignerInfo(sigid, digestAlg, authenticatedAttributes,
		 				new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid(keyAlg)), new DERNull()),
		        		new DEROctetString(((blockCipher != null) ? blockCipher.doFinal(signature) : signature)), null);
	        } catch(SGCryptoException e) {
	        	throw new SGPkcs7Exception(e);
	        }
	        
	        return signerInfo;
    	} else {    		
            SignerInfo signerInfo = null;
	        try {
		        // Without authenticated attributes, verifySign checks this signer through a
		        // caller-supplied verifier rather than a messageDigest comparison.
		        signerInfo = new SignerInfo(sigid, digestAlg, null,
		 				new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid(keyAlg)), new DERNull()),
		        		new DEROctetString(((blockCipher != null) ? blockCipher.doFinal(signature) : signature)), null);
	        } catch(SGCryptoException e) {
	        	throw new SGPkcs7Exception(e);
	        }
	        
	        return signerInfo;    		
    	}

	}

    /**
	 * find certificate
	 */
	protected SGCertificate findCertificate(ASN1Set certs, SignerInfo signerInfo) throws SGCryptoException {
		// A tagged signer identifier is taken as a subject key identifier; an untagged one is
		// taken as issuer and serial number.
		Object o = signerInfo.getSID().isTagged();
		if (o.equals(true)) {
			SubjectKeyIdentifier keyIdentifier = SubjectKeyIdentifier.getInstance(signerInfo.getSID().getId());
			return findCertificate(certs, keyIdentifier);
		} else { // can be issuerANDserial
			IssuerAndSerialNumber issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId());
			return findCertificate(certs, issuerAndSerialNumber);
		}
	}

	/**
	 * find certificate based on IssuerAndSerialNumber
	 */
	protected SGCertificate getCertificate(ASN1Set certs, IssuerAndSerialNumber issuerAndSerialNumber) throws SGPkcs7Exception {
		SGCertificate cert = null;
		
		Enumeration p = certs.getObjects();
    	
    	while (p.hasMoreElements()) {
    		try {
    			// Each embedded certificate is re-parsed from its DER encoding; a parse failure
    			// aborts the search with an SGPkcs7Exception.
    			cert = SGCertificateFactory.getInstance().generateCertificate(((ASN1Object) p.nextElement()).getDEREncoded());	
    		} catch(SGCryptoException ce) {
    			throw new SGPkcs7Exception(ce);
    		}
    		
    		// The match compares a full IssuerAndSerialNumber rebuilt from the certificate's
    		// issuer DN and serial.
    		if(issuerAndSerialNumber.equals(new IssuerAndSerialNumber((X509Name) cert.getX509Certificate().getIssuerDN(), cert.getX509Certificate().getSerialNumber()))) {
    			return cert;
    		} 
    	}
    	
    	// Returns null when no certificate matches or the set is empty.
    	return null;
	}
	
	protected Map getDigestValues(Map messageDigests) {
		Map digests = new HashMap();
		
		Iterator it = messageDigests.keySet().iterator();
		while(it.hasNext()) {
			String key = (String) it.next();
			SGMessageDigest dest = (SGMessageDigest) messageDigests.get(key);
			// Calls digest() once per entry and maps the same algorithm name to the resulting
			// bytes.
			digests.put(key, dest.digest());
		}
		
		return digests;
	}
	
	private SGCertificate findCertificate(ASN1Set certs, IssuerAndSerialNumber issuerAndSerial) throws SGCryptoException {
		// The issuer is rendered in reversed order with the default symbols and upper-cased, so
		// matching against certificate issuer strings ignores letter case.
		String issuer = X509Name.getInstance(issuerAndSerial.getName().getDERObject()).toString(true, X509Name.DefaultSymbols).toUpperCase();
		BigInteger serial = issuerAndSerial.getSerialNumber().getValue();
		
		// CMSEnvelope인 경우 certificate정보가 포함되어 있지 않는 경우도 있다. 
		if(certs != null && certs.getObjects() != null) {
			Enumeration p = certs.getObjects();
	    	
	    	while (p.hasMoreElements()) {
	    		SGCertificate cert = SGCertificateFactory.getInstance().generateCertificate(((ASN1Object) p.nextElement()).getDEREncoded());
	    		
	    		if(cert.getIssuerDN().toUpperCase().equals(issuer) && 
	    				 (serial.compareTo(new BigInteger(cert.getSerialNumber()))) == 0) {
	    			return cert;
	    		}
	    	}
		}
		
		// customSignerCerts이 존재하면 해당 인증서에서 검색
		if(customSignerCerts != null) {
			for(int index = 0 ; index < customSignerCerts.length ; index++) {
				SGCertificate cert = customSignerCerts[index];
				
				// Fallback certificates with a null issuer or serial are skipped rather than
				// failing.
				if(cert.getIssuerDN() != null && cert.getIssuerDN().toUpperCase().equals(issuer) && 
					cert.getSerialNumber() != null && (serial.compareTo(new BigInteger(cert.getSerialNumber()))) == 0) {
		            return cert;
				}
			}			
		}
		
		// Returns null when neither the embedded set nor the fallback certificates match.
		return null;
	}

	private SGCertificate findCertificate(ASN1Set certs, SubjectKeyIdentifier keyIdentifier) throws SGCryptoException {
		byte[] bytes = keyIdentifier.getKeyIdentifier();
		
		if(certs != null && certs.getObjects() != null) {
			Enumeration p = certs.getObjects();
	    	
	    	while (p.hasMoreElements()) {
	    		SGCertificate cert = SGCertificateFactory.getInstance().generateCertificate(((ASN1Object) p.nextElement()).getDEREncoded());
	    		
	    		// Embedded certificates match only through their subject key identifier extension.
	    		if(Arrays.equals(bytes, cert.getExtension().getSubjectKeyIdentifier())) {
	    			return cert;
	    		}
	    	}
		}
		
		// customSignerCerts이 존재하면 해당 인증서에서 검색
		if(this.customSignerCerts != null) {
			for(int index = 0 ; index < this.customSignerCerts.length ; index++) {
				SGCertificate cert = customSignerCerts[index];
				
				// Here the type must equal "RAW" exactly; other fallback certificates are matched
				// by their subject key identifier extension.
				boolean issueKey = cert.getType().equals("RAW");

				SGMessageDigest sha1 = null;
				if(issueKey) {
					sha1 = new SGMessageDigest("SHA1");
				}
				
				try {
		            // RAW certificates match on the SHA-1 of their public key bits, the identifier
		            // getSignerInfo writes for them.
		            if(Arrays.equals(bytes, (!issueKey) ? 
		            		cert.getExtension().getSubjectKeyIdentifier() :
		            		sha1.digest(SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(cert.getEncoded())).getPublicKeyData().getBytes()))) {
		                return cert;
		            }
				} catch (IOException e) {
					// A fallback certificate whose encoding cannot be parsed stops the search with
					// an SGCryptoException.
					throw new SGCryptoException("Failed to parse the certificate", e);
				}
			}
			
		}
		
		// Returns null when no certificate has a matching key identifier.
		return null;
	}

}
