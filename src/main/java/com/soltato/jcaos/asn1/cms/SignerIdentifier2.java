/*
 * Holds a signer identifier that is either an issuer-and-serial-number structure or raw key
 * identifier bytes. The bytes form is stored as an octet string and encoded under implicit context
 * tag 0, while the other form is encoded as its own untagged SEQUENCE. getInstance accepts either
 * encoding and rebuilds the matching form.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;
import com.soltato.jcaos.resources.Resource;

public class SignerIdentifier2 extends ASN1Encodable implements ASN1Choice {
    DEREncodable identifier;
    public SignerIdentifier2(IssuerAndSerialNumber iasn) {
        this.identifier = iasn;
    }
    
    /**
     * The array is wrapped as given; an empty array yields an empty octet string.
     */
    public SignerIdentifier2(byte[] ski){
        this.identifier = new DEROctetString(ski);
    }

    public DEREncodable getIdentifier() {
        return this.identifier;
    }

    public DERObject toASN1Object() {
        if(this.identifier instanceof IssuerAndSerialNumber) {
            return ((IssuerAndSerialNumber)this.identifier).toASN1Object();
        }
        else{
            return new DERTaggedObject(false, 0, this.identifier);
        }
    }
    
    public static SignerIdentifier2 getInstance(Object obj) {
        if (obj instanceof SignerIdentifier2) {
    		return (SignerIdentifier2) obj;
    	}
        if (obj instanceof IssuerAndSerialNumber) {
            return new SignerIdentifier2((IssuerAndSerialNumber)obj);
        }
        
        if (obj instanceof ASN1Sequence) {
    		return new SignerIdentifier2(IssuerAndSerialNumber.getInstance(obj));
    	}
        
        // A bare octet string is accepted as well as the tagged one, and both are re-encoded with
        // tag 0.
        if (obj instanceof DEROctetString) {
            return new SignerIdentifier2(((DEROctetString) obj).getOctets());
        }

    	// The tag number is not checked here; any tagged object is read as an implicitly tagged
    	// octet string.
    	if (obj instanceof ASN1TaggedObject) {
    		return new SignerIdentifier2(ASN1OctetString.getInstance(
    				(ASN1TaggedObject) obj, false).getOctets());
    	}
        
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
    /**
     * Ignores explicit and casts the inner object to ASN1Sequence, so only the
     * issuer-and-serial-number form can be read this way; other contents fail with
     * ClassCastException.
     */
    public static SignerIdentifier2 getInstance(ASN1TaggedObject obj, boolean explicit) {
       
        return SignerIdentifier2.getInstance((ASN1Sequence) obj.getObject());
    }
}
