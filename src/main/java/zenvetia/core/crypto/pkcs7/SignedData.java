/*
 * Builds or parses a PKCS#7 SignedData as an ASN.1 Sequence. The building constructor appends
 * children in schema order: version, a SET OF digest algorithms, the content info, optional [0]
 * certificates, optional [1] CRLs and a SET OF signer infos. The two parsing constructors take
 * either a decoded Sequence or DER bytes. Both walk those children by position, using a running
 * index that skips absent optional sets, and keep the message digest found in the signer infos'
 * signed attributes. In the building path the getters return the caller's own sets.
 */
package zenvetia.core.crypto.pkcs7;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Constructed;
import zenvetia.core.crypto.asn1.Integer;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.SetOf;
import zenvetia.core.crypto.x509.AlgorithmId;
import com.ellazo.security.util.OID;

/**		SignedData ::= SEQUENCE {
 *			Version,
 *			DigestAlgorithms SET OF DigestAlgorithmId ::= AlgorithmId,
 *			ContentInfo,
 *			[0] HASH CertificateSet:SET OF Certificate OPTIONAL,
 *			[1] HASH RevocationInfo:SET OF RevocationList OPTIONAL,
 *			SignerInfos SET OF SignerInfo }*/

public final class SignedData extends Sequence{
	private int version = 1;
	private Set digestAlgorithms;
	private ContentInfo contentInfo;
	private Set certificates;
	private Set crls;
	private Set signerInfos;
	/**
	 * Only the parsing constructors set this, from the last signer info whose signed attributes
	 * yield a digest; built objects keep null.
	 */
	private byte []messageDigest;
	
	public SignedData(Set digestAlgorithms, ContentInfo contentInfo, Set certificates, 
			Set crls, Set signerInfos){

		super.addChild(new Integer(this.version));

		this.digestAlgorithms = digestAlgorithms;

		SetOf setOf = new SetOf();
		// Each entry is rebuilt by mapping its OID to a name and that name back to an OID, so the
		// encoded set holds new AlgorithmId objects. A null set throws NullPointerException here.
		for(Iterator it = this.digestAlgorithms.iterator(); it.hasNext();){
			AlgorithmId alg = (AlgorithmId)it.next();
			String algName = OID.getAlgName(alg.getOid());
			AlgorithmId digestAlg = new AlgorithmId(OID.getAlgOid(algName));
			setOf.addChild(digestAlg);
		}
		super.addChild(setOf);

		this.contentInfo = contentInfo;
		super.addChild(this.contentInfo);

		// A null set leaves its tagged child out entirely; an exception while building either set
		// is printed and construction goes on with the signer infos.
		try{
			if(certificates != null){
				this.certificates = certificates;
				
				CertificateSet set = new CertificateSet(this.certificates);
				set.setTag(0);
				// context-specific tag class
				set.setTagClass((byte) -128);
				super.addChild(set);
			}

			if(crls != null){
				this.crls = crls;
				CRLSet set = new CRLSet(this.crls);
				set.setTag(1);
				set.setTagClass((byte) -128);
				super.addChild(set);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		this.signerInfos = signerInfos;
		SetOf setOf1 = new SetOf();
		
		// Every element must be a SignerInfo or the cast throws ClassCastException; they are
		// encoded in the set's iteration order.
		for(Iterator it = this.signerInfos.iterator(); it.hasNext();)
			setOf1.addChild( (SignerInfo)it.next() );

		super.addChild(setOf1);
	}

	public Set getCRLs(){return this.crls;}
	public Set getCertificates(){return this.certificates;}
	public ContentInfo getContentInfo(){return this.contentInfo;}
	public Set getDigestAlgorithm(){return this.digestAlgorithms;}
	public byte[] getSignedAttrsMessageDigestValue(){return this.messageDigest;}
	
	/**
	 * Works only when the content info holds an OctetString; any other content type throws
	 * ClassCastException.
	 */
	public byte[] getSignedMessage(){
		return ((OctetString)contentInfo.getContent()).getContent();}
	public Set getSignerInfos(){return this.signerInfos;}
	public int getVersion(){return this.version;}

	/**
	 * Reads the children of an already decoded Sequence instead of decoding into this object.
	 */
	public SignedData(Sequence target) throws Asn1Exception{
		Vector targetChildren = target.getChildren();

		this.version = ((Integer)targetChildren.elementAt(0)).toInt();

		/* DigestAlgorithms */
		this.digestAlgorithms = new HashSet();
		// The algorithms are re-encoded and parsed into new AlgorithmId objects kept in a HashSet,
		// so iteration order need not match the encoded order.
		Vector vec = ((SetOf)targetChildren.elementAt(1)).getChildren();
		for( int i = 0; i < vec.size(); i++)
			this.digestAlgorithms.add( new AlgorithmId( ((Asn1)vec.elementAt(i)).encode()) );

		/* content info */
		this.contentInfo = new ContentInfo(((Asn1)targetChildren.elementAt(2)).encode());

		// n is the index of the next unread child. For [version, algs, content, [0] certs, [1]
		// crls, signerInfos] it moves from 3 to 4 to 5; with no optional sets it stays 3.
		int n = 3;
		try{
			// A child that is not Constructed raises ClassCastException, caught so that n stays 3;
			// a missing index 3 throws an uncaught ArrayIndexOutOfBoundsException.
			if(((Constructed)targetChildren.elementAt(3)).getTag() == 0){
				this.certificates = new CertificateSet(((Constructed)targetChildren.elementAt(3)).encode()).getCerts();
				n = 4;
			}
		}catch(ClassCastException castEx){
		}

		// The signer infos are read when a child exists at index n; otherwise they are left empty.
		// For [version, algs, content, signerInfos] they are read from index 3.
		if(targetChildren.size() > n){
		try{
			if(((Constructed)targetChildren.elementAt(n)).getTag() == 1){
				this.crls = new CRLSet(((Constructed)targetChildren.elementAt(n)).encode()).getCRLs();
				++n;
			}
		}catch(ClassCastException castEx){
		}

		this.signerInfos = new HashSet();
		SignerInfo signerInfo = null;
		// The child at n must be a SetOf; each signer info is re-encoded and parsed on its own,
		// and a later one with a digest overwrites an earlier one.
		vec = ((SetOf)targetChildren.elementAt(n)).getChildren();
		for( int i = 0; i < vec.size(); i++){
			signerInfo = new SignerInfo( ((Asn1)vec.elementAt(i)).encode());
			this.signerInfos.add(signerInfo);
			if(signerInfo.getSignedAttrsMessageDigestValue() != null)
				this.messageDigest = signerInfo.getSignedAttrsMessageDigestValue();
		}}else{
			this.signerInfos = new HashSet();
		}
	}

	/**
	 * Decodes the bytes into this object's own children and then walks them like the Sequence
	 * constructor, except that a cast failure at index 3 is printed.
	 */
	public SignedData(byte [] target) throws Asn1Exception{
		this.decode(target);
		Vector vec = this.children;
		this.version = ((Integer)vec.elementAt(0)).toInt();

		/* DigestAlgorithms */
		this.digestAlgorithms = new HashSet();
		vec = ((SetOf)this.children.elementAt(1)).getChildren();
		for( int i = 0; i < vec.size(); i++)
			this.digestAlgorithms.add( new AlgorithmId( ((Asn1)vec.elementAt(i)).encode()) );

		/* content info */
		this.contentInfo = new ContentInfo(((Asn1)this.children.elementAt(2)).encode());

		int n = 3;
		try{
			if(((Constructed)this.children.elementAt(3)).getTag() == 0){
				this.certificates = new CertificateSet(((Asn1)this.children.elementAt(3)).encode()).getCerts();
				n = 4;
			}
			
		}catch(ClassCastException castEx){
			castEx.printStackTrace();
		}

		if(this.children.size() > n){			
		try{
			if(((Constructed)this.children.elementAt(n)).getTag() == 1){
				this.crls = new CRLSet(((Asn1)this.children.elementAt(n)).encode()).getCRLs();
				++n;
			}
		}catch(ClassCastException castEx){
		}

		this.signerInfos = new HashSet();
		SignerInfo signerInfo = null;
		vec = ((SetOf)this.children.elementAt(n)).getChildren();
		for( int i = 0; i < vec.size(); i++){
			signerInfo = new SignerInfo( ((Asn1)vec.elementAt(i)).encode());
			this.signerInfos.add(signerInfo);
			if(signerInfo.getSignedAttrsMessageDigestValue() != null)
				this.messageDigest = signerInfo.getSignedAttrsMessageDigestValue();
		}}else{
			this.signerInfos = new HashSet();
		}
	}
}
