/*
 * Represents a CHOICE among five identifier or key forms, keeping one of them in choice. Parsing
 * maps an untagged SEQUENCE to OriginatorPublicKey and implicit context tags 1 to 4 to the other
 * four forms. toASN1Object reverses that mapping, so a value parsed and re-encoded keeps its tag
 * number. Other input, including tag numbers outside 1 to 4, is rejected with
 * IllegalArgumentException.
 */
package com.soltato.jcaos.asn1.cms;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.OriginatorPublicKey;
import org.bouncycastle.asn1.cms.RecipientKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import com.soltato.jcaos.resources.Resource;

public class OriginatorIdentifierOrKey extends ASN1Encodable implements ASN1Choice {
    /**
     * Set only by a constructor; its runtime class alone decides which tag toASN1Object uses.
     */
    DEREncodable choice;
    
    public OriginatorIdentifierOrKey(SubjectKeyIdentifier skid) {
        this.choice = skid;
    }
    
    public OriginatorIdentifierOrKey(GenericIdentifier gid) {
        this.choice = gid;
    }
    
    public OriginatorIdentifierOrKey(RecipientKeyIdentifier rki) {
        this.choice = rki;
    }
    
    public OriginatorIdentifierOrKey(OriginatorPublicKey okpt) {
        this.choice = okpt;
    }
    
    public OriginatorIdentifierOrKey(OriginatorKeyInfo keyInfo){
        this.choice = keyInfo;
    }
    
    public static OriginatorIdentifierOrKey getInstance(Object o){
        if (o instanceof OriginatorIdentifierOrKey) {
			return (OriginatorIdentifierOrKey)o;
		}
        
        if (o instanceof OriginatorPublicKey) {
			return new OriginatorIdentifierOrKey((OriginatorPublicKey)o);
		}
        
        // An untagged SEQUENCE is the only form read as a public key; every other alternative
        // arrives tagged.
        if (o instanceof ASN1Sequence) {
            return new OriginatorIdentifierOrKey(OriginatorPublicKey.getInstance((ASN1Sequence)o));
        }
		
        if (o instanceof ASN1TaggedObject) {
			ASN1TaggedObject tagged = (ASN1TaggedObject)o;
			
            // Each branch reads the contents with explicit set to false, matching the implicit
            // tagging that toASN1Object writes.
            if(tagged.getTagNo() == 1){
                return new OriginatorIdentifierOrKey(SubjectKeyIdentifier.getInstance(tagged, false));
            } 
			
			else if(tagged.getTagNo() == 2){
                return new OriginatorIdentifierOrKey(RecipientKeyIdentifier.getInstance(tagged, false));
            } 
			
			else if(tagged.getTagNo() == 3){
                return new OriginatorIdentifierOrKey(OriginatorKeyInfo.getInstance(tagged, false));
            }
			
			else if(tagged.getTagNo() == 4){
                return new OriginatorIdentifierOrKey(GenericIdentifier.getInstance(tagged, false));
            }
		}
		
		throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
    }
        
    /**
     * The explicit flag is not consulted: the inner object of the wrapper goes to the general
     * getInstance, so that object must itself be one of the accepted forms, such as a tagged
     * alternative or a SEQUENCE.
     */
    public static OriginatorIdentifierOrKey getInstance(ASN1TaggedObject obj, boolean explicit){
        
        return OriginatorIdentifierOrKey.getInstance(obj.getObject());
    }
    
    public DEREncodable getChoice(){
        return this.choice;
    }
	
    /**
     * The public key is written untagged and the other alternatives get implicit tags; for
     * example, a SubjectKeyIdentifier becomes [1].
     */
    public DERObject toASN1Object(){
        if(this.choice instanceof OriginatorPublicKey) {
            return ((OriginatorPublicKey)this.choice).toASN1Object();
        }
        
        else if(this.choice instanceof SubjectKeyIdentifier) {
            return new DERTaggedObject(false, 1, this.choice);
        }
        
        else if(this.choice instanceof RecipientKeyIdentifier) {
            return new DERTaggedObject(false, 2, this.choice);
        }
        
        else if(this.choice instanceof OriginatorKeyInfo) {
            return new DERTaggedObject(false, 3, this.choice);
        }
        
        else {
            // Covers GenericIdentifier, and equally any other choice type, with tag 4.
            return new DERTaggedObject(false, 4, this.choice);
        }
    }

}
