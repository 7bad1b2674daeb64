/*
 * Holds the [4] choice of OriginatorIdentifierOrKey as an undecoded SEQUENCE. getInstance accepts
 * an existing instance, a SEQUENCE, or a tagged object that it unwraps to a SEQUENCE. toASN1Object
 * returns the stored sequence, so the content is re-encoded without being interpreted.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import com.soltato.jcaos.resources.Resource;

/**
 * The [4] choice of OriginatorIdentifierOrKey: a SEQUENCE kept as it was encoded.
 */
public class GenericIdentifier extends ASN1Encodable {
    ASN1Sequence seq;
    
    public GenericIdentifier(ASN1Sequence seq) {
        this.seq = seq;
    }
    
    public static GenericIdentifier getInstance(Object obj) {
        if (obj instanceof GenericIdentifier) {
            return (GenericIdentifier) obj;
        }
        
        if (obj instanceof ASN1Sequence) {
            return new GenericIdentifier((ASN1Sequence) obj);
        }
        
        throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
    
    /**
     * explicit is passed to ASN1Sequence.getInstance, so the caller decides whether the [4] tag
     * wraps the SEQUENCE or replaces its tag.
     */
    public static GenericIdentifier getInstance(ASN1TaggedObject obj, boolean explicit) {
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }
    
    /**
     * The stored sequence is returned as the same object, so its elements are never checked or
     * changed.
     */
    public DERObject toASN1Object() {
        return this.seq;
    }
}
