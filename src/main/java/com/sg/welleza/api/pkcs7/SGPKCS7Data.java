/*
 * Shared PKCS#7 support. It holds code constants for content types and attachment modes, parses a
 * ContentInfo from DER or PEM bytes, turns an ASN.1 certificate set into SGCertificate objects,
 * and normalizes digest names. It also keeps unprotected attributes, which enter through
 * setUnprotectedAttributes and are looked up by OID through getAttrubuteValues and
 * getAttrubuteValue.
 */
package com.sg.welleza.api.pkcs7;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.ContentInfo;
import com.sg.welleza.api.crypto.SGPEMReader;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.common.util.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SGPKCS7Data
{
    /**
     * Content type codes, 0 to 3.
     */
    public static final int P7_TYPE_DATA = 0;
    public static final int P7_TYPE_SIGNED_DATA = 1;
    public static final int P7_TYPE_ENVELOPED_DATA = 2;
    public static final int P7_TYPE_SIGNEDANDENVELOPED_DATA = 3;
    /**
     * Codes for attached or detached content, with or without attributes.
     */
    public static final int ATTACHED = 0;
    public static final int DETACHED = 1;
    public static final int ATTACHED_NO_ATTRIBUTE = 2;
    public static final int DETACHED_NO_ATTRIBUTE = 3;
    protected static final String P7_HEADER = "-----BEGIN PKCS7-----";
    protected static final String p7_FOOTER = "-----END PKCS7-----";
    /**
     * Returned by getContentData; the constructor leaves it null.
     */
    protected byte[] contentData;
    /**
     * Grows with each setUnprotectedAttributes call and is searched in insertion order.
     */
    protected ASN1EncodableVector unprotectedAttrs;
    
    public SGPKCS7Data() {
        this.unprotectedAttrs = new ASN1EncodableVector();
    }
    
    /**
     * Parses each DER-encoded element of the set into an SGCertificate, in enumeration order. A
     * null set throws, and an empty set gives an empty array. One certificate that fails to parse
     * aborts the whole call with the wrapped SGCryptoException.
     */
    static SGCertificate[] getCertificate(final ASN1Set certSet) throws SGPkcs7Exception {
        if (certSet == null) {
            final Object[] params = { "SGSignedData" };
            throw new SGPkcs7Exception("sg.pkcs7.certNotInitialized", params);
        }
        final SGCertificate[] certificates = new SGCertificate[certSet.size()];
        final Enumeration certEnum = certSet.getObjects();
        int certCount = 0;
        try {
            while (certEnum.hasMoreElements()) {
                certificates[certCount++] = SGCertificateFactory.getInstance().generateCertificate(((ASN1Object)certEnum.nextElement()).getDEREncoded());
            }
        }
        catch (SGCryptoException ce) {
            throw new SGPkcs7Exception(ce);
        }
        return certificates;
    }
    
    public static ContentInfo getContentInfo(final byte[] pkcsData) throws SGPkcs7Exception {
        try {
            // 21 is the length of the PEM header text compared below. Shorter input makes
            // arraycopy throw an IndexOutOfBoundsException, which the outer catch rethrows
            // unchanged rather than as SGPkcs7Exception.
            final byte[] type = new byte[21];
            System.arraycopy(pkcsData, 0, type, 0, type.length);
            try {
                SGPEMReader pemReader = null;
                // Plain DER unless the data starts with a PEM header
                if (!ByteUtils.equals(type, "-----BEGIN PKCS7-----".getBytes())) {
                    return ContentInfo.getInstance(ASN1Object.fromByteArray(pkcsData));
                }
                try {
                    pemReader = new SGPEMReader(new InputStreamReader(new ByteArrayInputStream(pkcsData)));
                    return ContentInfo.getInstance(ASN1Object.fromByteArray(pemReader.readBytes()));
                }
                catch (Exception e2) {
                    // This exception is itself caught by the catch below and wrapped a second
                    // time.
                    throw new SGPkcs7Exception("decodeingFailInComponent", e2);
                }
                finally {
                    if (pemReader != null) {
                        try {
                            pemReader.close();
                        }
                        catch (IOException ex) {}
                    }
                }
            }
            catch (Exception e) {
                throw new SGPkcs7Exception("decodeingFailInComponent", e);
            }
        }
        catch (Exception e3) {
            throw e3;
        }
    }
    
    /**
     * Trims and upper-cases the name, then matches HAS160, SHA1 and SHA256 as substrings, in that
     * order. Example: " sha256WithRSA" becomes "SHA256WITHRSA" and returns SHA256. "SHA-256"
     * contains none of the three because of the hyphen, so it throws IllegalArgumentException.
     */
    static String toDigestAlgorithm(final String digestAlgorithm) {
        final String algorithm = digestAlgorithm.trim().toUpperCase();
        if (algorithm.indexOf("HAS160") >= 0) {
            return "HAS160";
        }
        if (algorithm.indexOf("SHA1") >= 0) {
            return "SHA1";
        }
        if (algorithm.indexOf("SHA256") >= 0) {
            return "SHA256";
        }
        throw new IllegalArgumentException("not supported algorithm: " + digestAlgorithm);
    }
    
    /**
     * Returns the first value found, or null when no attribute has that OID.
     */
    public byte[] getAttrubuteValue(final String oid) {
        final List value = this.getAttrubuteValues(oid);
        return (value.size() > 0) ? (byte[])value.get(0) : null;
    }
    
    /**
     * Collects the octets of every value of every attribute whose type equals oid, so duplicate
     * attributes add their values in stored order. An unmatched OID gives an empty list, and each
     * matched value is read as an octet string.
     */
    public List getAttrubuteValues(final String oid) {
        final List value = new ArrayList();
        final DERObjectIdentifier doid = new DERObjectIdentifier(oid);
        for (int i = 0; i < this.unprotectedAttrs.size(); ++i) {
            final Attribute attrubute = Attribute.getInstance(this.unprotectedAttrs.get(i));
            if (attrubute.getAttrType().equals(doid)) {
                for (int j = 0; j < attrubute.getAttrValues().size(); ++j) {
                    final ASN1OctetString octetString = ASN1OctetString.getInstance(attrubute.getAttrValues().getObjectAt(j));
                    value.add(octetString.getOctets());
                }
            }
        }
        return value;
    }
    
    public byte[] getContentData() {
        return this.contentData;
    }
    
    /**
     * Parses the whole encoding on each call and returns the dotted OID of its content type.
     */
    public String getContentType(final byte[] data) throws SGPkcs7Exception {
        final ContentInfo ci = getContentInfo(data);
        return ci.getContentType().getId();
    }
    
    /**
     * Appends rather than replaces, so repeated calls accumulate; a null set is ignored.
     */
    protected void setUnprotectedAttributes(final ASN1Set asn1Set) {
        if (asn1Set != null) {
            final Enumeration enumeration = asn1Set.getObjects();
            while (enumeration.hasMoreElements()) {
                final DEREncodable attribute = (DEREncodable)enumeration.nextElement();
                this.unprotectedAttrs.add(attribute);
            }
        }
    }
}
