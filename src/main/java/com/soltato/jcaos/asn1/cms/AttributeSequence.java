/*
 * Holds an ordered list of attribute elements and converts it to and from a DER SEQUENCE. Elements
 * from a parsed sequence are kept as given and only turned into Attribute2 objects when read
 * through getAttribute, while addAttribute appends ones already built; toASN1Object writes
 * whatever the list holds, in insertion order.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class AttributeSequence extends ASN1Encodable {
    /**
     * Shared store for both parsed and added elements; an empty list encodes as an empty SEQUENCE.
     */
    ASN1EncodableVector attributes = new ASN1EncodableVector();
    
    public AttributeSequence() {
        
    }
    
    public AttributeSequence(ASN1Sequence asn){
		int i = 0;

		while (i < asn.size()) {
			// Elements are copied without checking their type, so a malformed entry surfaces only
			// when getAttribute converts it.
			this.attributes.add(asn.getObjectAt(i));
			
			i++;
		}
        
    }
    
    public int size() {
        return this.attributes.size();
    }
    
    /**
     * The conversion runs again on every call rather than being cached in the list.
     */
    public Attribute2 getAttribute(int index) {
        return Attribute2.getInstance(this.attributes.get(index));
    }
    
    public void addAttribute(Attribute2 a) {
        this.attributes.add(a);
    }
    
    public static AttributeSequence getInstance(Object o){
        if (o instanceof AttributeSequence) {
            return (AttributeSequence)o;
        }
        
		if (!(o instanceof ASN1Sequence)) {
			throw new IllegalArgumentException(Resource
					.getErrMsg("err.unknown.object"));
		}
        
        return new AttributeSequence((ASN1Sequence)o);
    }
    
    public static AttributeSequence getInstance(ASN1TaggedObject obj, boolean explicit){
        return AttributeSequence.getInstance(ASN1Sequence.getInstance(obj, explicit));
    }
    
    public DERObject toASN1Object(){
        return new DERSequence(this.attributes);
    }
}
