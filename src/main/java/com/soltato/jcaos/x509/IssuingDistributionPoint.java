package com.soltato.jcaos.x509;

import com.soltato.jcaos.exception.ParsingException;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.GeneralNames;

import java.io.IOException;
import java.util.ArrayList;

public class IssuingDistributionPoint {
    org.bouncycastle.asn1.x509.IssuingDistributionPoint issuingPoint;
    byte[] encoded;

    /**
     * Constructor from a {@link IssuingDistributionPointStructure org.bouncycastle.asn1.x509.IssuingDistributionPoint}.
     * @param issuingPoint  IssuingDistributionPointStructure.
     */
    IssuingDistributionPoint(org.bouncycastle.asn1.x509.IssuingDistributionPoint issuingPoint) {
        this.issuingPoint = issuingPoint;
    }

    /**
     * Constructor from a ASN.1 encoded byte array.
     * @param encoded   IssuingDistributionPoint encoding.
     * @throws IOException
     * @see IssuingDistributionPoint#getInstance(byte[])
     */
    IssuingDistributionPoint(byte[] encoded) throws IOException {
        this(org.bouncycastle.asn1.x509.IssuingDistributionPoint.getInstance(new ASN1InputStream(encoded).readObject()));
    }

    /**
     * return an IssuingDistributionPoint object from the given object.
     * @param obj   byte array, IssuingDistributionPoint or IssuingDistributionPointStructure.
     * @return  IssuingDistributionPoint object.
     * @throws IOException
     */
    public static IssuingDistributionPoint getInstance(Object obj) throws IOException {
        if(obj instanceof byte[]) return new IssuingDistributionPoint((byte[])obj);
        if(obj instanceof IssuingDistributionPoint) return (IssuingDistributionPoint)obj;

        if(!(obj instanceof org.bouncycastle.asn1.x509.IssuingDistributionPoint))        // Not the ASN.1 structure
            throw new IllegalArgumentException("unknown object.");

        return new IssuingDistributionPoint((org.bouncycastle.asn1.x509.IssuingDistributionPoint)obj);
    }

    /**
     * return an IssuingDistributionPoint object from the given byte array.
     * @param encoded   IssuingDistributionPoint encoding.
     * @return  IssuingDistributionPoint object.
     * @throws IOException
     */
    public static IssuingDistributionPoint getInstance(byte[] encoded) throws IOException {
        return new IssuingDistributionPoint(encoded);
    }

    /**
     * Gets ASN.1 encoded IssuingDistributionPoint.
     * @return  IssuingDistributionPoint encoding.
     */
    public byte[] getEncoded() {
        return issuingPoint.getDEREncoded();
    }

    /**
     * Gets General name form of the distribution point names.<br>
     * Only the full name form is supported; each name is returned as an
     * {@link X509GeneralName X509GeneralName}. If the distribution point name is given relative to the
     * CRL issuer, this method throws {@link ParsingException ParsingException}.
     * @return  <code>ArrayList</code> containing name set or <code>null</code> if there is no distribution point.
     * @throws IOException
     * @throws ParsingException
     */
    public ArrayList getGeneralNames() throws IOException, ParsingException {
        ArrayList nameList;
        GeneralNames names;
        int i;

        if(issuingPoint.getDistributionPoint() != null) {
            // the distribution point name must be the full name form.
            if(!(issuingPoint.getDistributionPoint().getName() instanceof GeneralNames))
                throw new ParsingException("The nameRelativeToCRLIssuer is not works.");

            // re-parse the name items and wrap each of them.
            nameList = new ArrayList();
            names = GeneralNames.getInstance(new ASN1InputStream(
                issuingPoint.getDistributionPoint().getName().getDERObject().getDEREncoded()).
                    readObject());

            for(i=0;i<names.getNames().length;i++) {
                nameList.add(new X509GeneralName(names.getNames()[i]));
            }
            return nameList;
        }
        else {
            // no distribution point.

            return null;                    // no item
        }
    }

    /**
     * Returns if this IDP must be used only for user certificates.
     * @return  <code>true</code> it must, <code>false</code> otherwise.
     */
    public boolean isOnlyContainsUserCerts() {
        return issuingPoint.onlyContainsUserCerts();
    }

    /**
     * Returns if this IDP must be used only for CA certificates.
     * @return  <code>true</code> it must, <code>false</code> otherwise.
     */
    public boolean isOnlyContainsCACerts() {
        return issuingPoint.onlyContainsCACerts();
    }

    /**
     * Gets revocation reason set.<br>
     * It is the list of revocation reason codes, that are the revocation reason of the certificates that can be
     * placed in the CRL.<br>
     * The length of the list is 9. The indices 0 to 8 stand, in this order, for unused, keyCompromise,
     * cACompromise, affiliationChanged, superseded, cessationOfOperation, certificateHold,
     * privilegeWithdrawn and aACompromise.
     *
     * @return  reason code array or <code>null</code> if there are all of the possible revocation reasons.
     */
    public boolean[] getOnlySomeReasons() {
        boolean bitMasks[];
        byte[] reasons;

        if(issuingPoint.getOnlySomeReasons() == null)
            return null;                    // wants all of the revocation reasons.

        // set the reasons bit.
        bitMasks = new boolean[9];
        reasons = issuingPoint.getOnlySomeReasons().getBytes();
        if((reasons[0] & 0x80) == 0x80) {
            // "unused" reason bit
            bitMasks[0] = true;
        }
        else
            bitMasks[0] = false;

        if((reasons[0] & 0x40) == 0x40) {
            // "keyCompromise" reason bit
            bitMasks[1] = true;
        }
        else
            bitMasks[1] = false;

        if((reasons[0] & 0x20) == 0x20) {
            // "cACompromise" reason bit
            bitMasks[2] = true;
        }
        else
            bitMasks[2] = false;

        if((reasons[0] & 0x10) == 0x10) {
            // "affiliationChanged" reason bit
            bitMasks[3] = true;
        }
        else
            bitMasks[3] = false;

        if((reasons[0] & 0x08) == 0x08) {
            // "superseded" reason bit
            bitMasks[4] = true;
        }
        else
            bitMasks[4] = false;

        if((reasons[0] & 0x04) == 0x04) {
            // "cessationOfOperation" reason bit
            bitMasks[5] = true;
        }
        else
            bitMasks[5] = false;

        if((reasons[0] & 0x02) == 0x02) {
            // "certificateHold" reason bit
            bitMasks[6] = true;
        }
        else
            bitMasks[6] = false;

        if((reasons[0] & 0x01) == 0x01) {
            // "privilegeWithdrawn" reason bit
            bitMasks[7] = true;
        }
        else
            bitMasks[7] = false;

        if(reasons.length == 1) {
            // There are no more revocation reason(the 2nd byte)
            bitMasks[8] = false;

            return bitMasks;
        }

        // There are more revocation reason.(the 2nd byte)
        if((reasons[1] & 0x80) == 0x80) {
            // "aACompromise" reason bit
            bitMasks[8] = true;
        }
        else
            bitMasks[8] = false;

        return bitMasks;
    }

    /**
     * Returns if this IDP must be used only for attribute certificates.
     * @return  <code>true</code> it must, <code>false</code> otherwise.
     */
    public boolean isOnlyContainsAttributeCerts() {
        return issuingPoint.onlyContainsAttributeCerts();
    }


    /**
     * Returns if the crl is an indirect CRL.
     * @return  <code>true</code>  it is indirect CRL, <code>false</code>otherwise.
     */
    public boolean isIndirectCRL() {
        return issuingPoint.isIndirectCRL();
    }
}
