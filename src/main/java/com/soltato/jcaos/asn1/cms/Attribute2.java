/*
 * Subclass of the BouncyCastle CMS Attribute whose getInstance returns this type. It accepts an
 * existing instance or decodes a SEQUENCE, and rejects anything else using this package's error
 * text.
 */
package com.soltato.jcaos.asn1.cms;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import com.soltato.jcaos.resources.Resource;

/**
 * CMS attribute: SEQUENCE of the attribute type OID and a SET of its values.
 */
public class Attribute2 extends Attribute {
    
    public Attribute2(DERObjectIdentifier attrType, ASN1Set attrValues) {
        super(attrType, attrValues);
    }
    
    public Attribute2(ASN1Sequence seq) {
        super(seq);
    }
    
    public static Attribute2 getInstance(Object o) {
        if (o instanceof Attribute2) {
            return (Attribute2) o;
        }
        // Decoding of the SEQUENCE is left to the Attribute constructor.
        if (o instanceof ASN1Sequence) {
            return new Attribute2((ASN1Sequence) o);
        }
        // Null or any other type raises IllegalArgumentException.
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
}
