/*
 * Builds or parses a PKCS#7 SignerInfo as an ASN.1 Sequence. The building constructor appends
 * version, issuer and serial number, digest algorithm, optional [0] signed attributes, signature
 * algorithm and the signature as an OCTET STRING. The byte constructor decodes the input and picks
 * a child layout by version and child count. Only its version-3 path also extracts the
 * message-digest attribute value that SignedData collects. The algorithm getters map the stored
 * OIDs back to names.
 */
package zenvetia.core.crypto.pkcs7;

import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Explicit;
import zenvetia.core.crypto.asn1.Integer;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.SetOf;
import zenvetia.core.crypto.x509.AlgorithmId;
import com.ellazo.security.util.OID;

/**		SignerInfo ::= SEQUENCE {
 *			Version,
 *			IssuerAndSerialNumber,
 *			DigestAlgorithmId,
 *			[0] HASH SignedAttributes OPTIONAL,
 *			SignatureAlgorithmId,
 *			SignatureValue:OCTET STRING,
 *			UnsignedAttributes HASH [1] IMPLICIT SET OF UnSignedAttribute OPTIONAL}
 *
 *		아라네 구조로 타입이 맞지 않아도 컴파일이 가능 실행시에 exception 발생*/

public final class SignerInfo extends Sequence{
	private int version = 1;
	private IssuerAndSerialNumber issuerAndSerialNumber;
	private AlgorithmId digestAlgorithm;
	private SignedAttributes signedAttributes;
	private AlgorithmId signatureAlgorithm;
	private byte []signature;
	private byte []signedAttrsMessageDigest;

	public SignerInfo(IssuerAndSerialNumber issuerAndSerialNumber,
			AlgorithmId digestAlgorithm, Set signedAttributes,
			String signatureAlgorithm, byte []signature){
		// Any exception is printed, and the object keeps only the children appended before the
		// failure.
		try{
		super.addChild(new Integer(this.version));
		this.issuerAndSerialNumber = issuerAndSerialNumber;
		super.addChild(this.issuerAndSerialNumber);
		this.digestAlgorithm = digestAlgorithm;
		super.addChild(this.digestAlgorithm);
		// Without signed attributes the sequence has five children, the layout the byte
		// constructor reads through its size-5 branch for versions other than 3.
		if(signedAttributes == null){
			this.signedAttributes = null;
		}else{
			this.signedAttributes = new SignedAttributes(signedAttributes);
			// add tag
			this.signedAttributes.setTag(0);
			// context-specific tag class
			this.signedAttributes.setTagClass((byte) -128);
			super.addChild(this.signedAttributes);}

		// The signature algorithm arrives as a name and is encoded as the OID that the OID helper
		// maps it to.
		this.signatureAlgorithm = (signatureAlgorithm.equals("SHA-1/DSA")) ? new AlgorithmId(OID.getAlgOid(signatureAlgorithm), false) :
				new AlgorithmId(OID.getAlgOid(signatureAlgorithm), false);
		super.addChild(this.signatureAlgorithm);
		// OCTET STRING
		this.signature = signature;
		super.addChild(new OctetString(this.signature));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public String getDigestAlgorithm(){
		return OID.getAlgName(this.digestAlgorithm.getOid());}
	public IssuerAndSerialNumber getIssuerAndSerialNumber(){return this.issuerAndSerialNumber;}
	public byte [] getSignature(){return this.signature;}
	public String getSignatureAlgorithm(){return OID.getAlgName(this.signatureAlgorithm.getOid());}
	public Set getSignedAttributes(){
		if(this.signedAttributes != null)
			return this.signedAttributes.getAttributes();
		else
			return null;
	}

	public byte[] getSignedAttrsMessageDigestValue(){return this.signedAttrsMessageDigest;}
	/**
	 * Returns the encoding of the signed-attributes element as tagged, or null when none were
	 * given or decoded.
	 */
	public byte[] getToBeSigned(){
		if(this.signedAttributes != null)
			return this.signedAttributes.encode();
		else
			return null;
	}

	public int getVersion(){return this.version;}

	public SignerInfo(byte []signerInfo) throws Asn1Exception{
		this.decode(signerInfo);
		this.version = ((Integer)this.children.elementAt(0)).toInt();

		// Version 3 first tries the full layout at indexes 1 to 5. An Asn1Exception from any of
		// those parses switches to a layout without issuer: digest at 1, attributes at 2,
		// signature algorithm at 3 and signature at 4.
		if(this.version == 3)
		try{
			this.issuerAndSerialNumber = new IssuerAndSerialNumber(((Asn1)this.children.elementAt(1)).encode());
			this.digestAlgorithm = new AlgorithmId(((Asn1)this.children.elementAt(2)).encode());

			this.signedAttributes = new SignedAttributes(((Asn1)this.children.elementAt(3)).encode());
			// Path to the digest: child 3 as Explicit, its second child (the second attribute),
			// that attribute's second child (its SET OF values), then the octets of the first
			// value. So the message digest must be the second signed attribute.
			this.signedAttrsMessageDigest = ((OctetString)((SetOf)((Sequence)((Explicit)this.children.elementAt(3)).getChildren().elementAt(1)).getChildren().elementAt(1)).getChildren().elementAt(0)).getContent();
			
			this.signatureAlgorithm = new AlgorithmId(((Asn1)this.children.elementAt(4)).encode());
			this.signature = ((OctetString)this.children.elementAt(5)).getContent();
		}catch(Asn1Exception ex){
			this.digestAlgorithm = new AlgorithmId(((Asn1)this.children.elementAt(1)).encode());
			this.signedAttributes = new SignedAttributes(((Asn1)this.children.elementAt(2)).encode());
			this.signedAttrsMessageDigest = ((OctetString)((SetOf)((Sequence)((Explicit)this.children.elementAt(2)).getChildren().elementAt(1)).getChildren().elementAt(1)).getChildren().elementAt(0)).getContent();
			
			this.signatureAlgorithm = new AlgorithmId(((Asn1)this.children.elementAt(3)).encode());
			this.signature = ((OctetString)this.children.elementAt(4)).getContent();
		}
		else if(this.children.size() == 6){
			this.issuerAndSerialNumber = new IssuerAndSerialNumber(((Asn1)this.children.elementAt(1)).encode());
			this.digestAlgorithm = new AlgorithmId(((Asn1)this.children.elementAt(2)).encode());
			this.signedAttributes = new SignedAttributes(((Asn1)this.children.elementAt(3)).encode());
			this.signatureAlgorithm = new AlgorithmId(((Asn1)this.children.elementAt(4)).encode());
			this.signature = ((OctetString)this.children.elementAt(5)).getContent();
		}
		else if(this.children.size() == 5){
			this.issuerAndSerialNumber = new IssuerAndSerialNumber(((Asn1)this.children.elementAt(1)).encode());
			this.digestAlgorithm = new AlgorithmId(((Asn1)this.children.elementAt(2)).encode());
			this.signatureAlgorithm = new AlgorithmId(((Asn1)this.children.elementAt(3)).encode());
			this.signature = ((OctetString)this.children.elementAt(4)).getContent();
		}
		else
			throw new Asn1Exception("SignerInfo decode fail...");
	}
}
