package com.soltato.jcaos.x509;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralNames;

import java.io.IOException;
import java.util.ArrayList;

/**
 * CRL distribution point information. <br>
 * It has CRL information used when finding the revoked information of the certificate, and is located in the
 * certificate and certificate revocation list as an optional extension. If there are many revocation information
 * distribution points, each CRL distribution point entry is used.
<pre>
CRLDistributionPoints ::= SEQUENCE SIZE (1..MAX) OF DistributionPoint
</pre>
 */
public class CRLDistributionPoints {
    DistributionPoint points;

    /**
     * Constructor from a {@link DistributionPoint CRLDistributionPoints object}.
     * @param points    CRLDistributionsPoint object.
     * @see CRLDistributionPoints#getInstance(Object)
     */
    CRLDistributionPoints(DistributionPoint points) {
        this.points = points;
    }

    /**
     * Constructor from a ASN.1 encoded byte array.
     * @param encoded   CRL distribution point encoding(DER).
     * @throws IOException
     * @see CRLDistributionPoints#getInstance(byte[])
     */
    CRLDistributionPoints(byte[] encoded) throws IOException {
        points = DistributionPoint.getInstance(new ASN1InputStream(encoded).readObject());
    }

    /**
     * Returns a {@link CRLDistributionPoints CRLDistributionPoints} object from the given object.
     * @param obj   the object we want converted.
     * @exception IllegalArgumentException - if the object cannot be converted.
     * @exception IOException - if there's an exception in creating the objects.
     */
    public static CRLDistributionPoints getInstance(Object obj) throws IOException {
        if(obj instanceof byte[]) return new CRLDistributionPoints((byte[])obj);
        if(obj instanceof CRLDistributionPoints) return (CRLDistributionPoints)obj;

        if(!(obj instanceof DistributionPoint))    // Not a DistributionPoint
            throw new IllegalArgumentException("unknown object.");

        return new CRLDistributionPoints((DistributionPoint)obj);
    }

    /**
     * Returns a {@link CRLDistributionPoints CRLDistributionPoints} object from the given bye array.
     * @param encoded   the bye array we want converted.
     * @exception IOException - if there's an exception in creating the objects.
     */
    public static CRLDistributionPoints getInstance(byte[] encoded) throws IOException {
        return new CRLDistributionPoints(encoded);
    }

    /**
     * Returns the ASN.1 encoding(DER) of the structure.
     * @return  encoded structure.
     */
    public byte[] getEncoded() {
        return points.getDEREncoded();
    }

    /**
     * Gets distribution point name list.<br>
     * The CRL distribution point serves as a reference to the CRL. These names point to the location
     * where the CRL can be found.
     * @return  name list or <code>null</code> if there are none.
     * @see X509GeneralName
     */
    public ArrayList getDistributionPointNames() {
        GeneralNames names;
        ArrayList nameList;
        int i;

        // only the full name form is a name list.
        if(points.getDistributionPoint() == null
                || points.getDistributionPoint().getType() != DistributionPointName.FULL_NAME)
            return null;

        names = GeneralNames.getInstance(points.getDistributionPoint().getName());
        nameList = new ArrayList();

        for(i=0;i<names.getNames().length;i++)
            nameList.add(new X509GeneralName(names.getNames()[i]));

        return nameList;
    }

    /**
     * Gets the names of the CRL issuer of the distribution point.
     * @return  issuer name list or <code>null</code> if there are none.
     * @see X509GeneralName
     */
    public ArrayList getCRLIssuerNames() {
        GeneralNames names;
        ArrayList nameList;
        int i;

        if(points.getCRLIssuer() == null)
            return null;

        names = points.getCRLIssuer();
        nameList = new ArrayList();

        for(i=0;i<names.getNames().length;i++)
            nameList.add(new X509GeneralName(names.getNames()[i]));

        return nameList;
    }
}
