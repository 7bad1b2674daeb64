package com.soltato.jcaos.x509;

import com.soltato.jcaos.exception.ParsingException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.x509.X509Name;

import java.io.IOException;
import java.util.Vector;

/**
 * A distinguished name (X.501 Name) kept in its DER encoding.
 */
public class X500Principal {
    byte[] encoded;

    public X500Principal(byte[] encoded) {
        this.encoded = encoded;
    }

    public byte[] getEncoded() {
        return encoded;
    }

    /*
     * Returns whether this name equals the given name or lies below it: the attributes of the
     * given name, in order, begin this name.
     */
    public boolean isWithin(X500Principal name) throws IOException, ParsingException {
        X509Name self = parse(encoded);
        X509Name other = parse(name.encoded);
        Vector oids = self.getOIDs(), values = self.getValues();
        Vector otherOids = other.getOIDs(), otherValues = other.getValues();

        if(otherOids.size() > oids.size()) return false;
        for(int i = 0; i < otherOids.size(); i++) {
            if(!oids.elementAt(i).equals(otherOids.elementAt(i))) return false;
            if(!((String) values.elementAt(i)).equalsIgnoreCase((String) otherValues.elementAt(i))) return false;
        }
        return true;
    }

    private static X509Name parse(byte[] encoded) throws IOException, ParsingException {
        try {
            return X509Name.getInstance(ASN1Object.fromByteArray(encoded));
        } catch(IllegalArgumentException e) {
            throw new ParsingException("invalid format of Name: " + e.getMessage());
        }
    }
}
