/*
 * Builds DER object identifiers (tag 0x06, one length byte, content) once, at class load, so
 * parsers can compare raw bytes in place. The der method turns a dotted string into that form, and
 * the constants cover name attributes, extensions, algorithms and certificate policies.
 * RSAEncryption is the one constant built from hex by KSHex.decode instead of by der.
 */
package com.dalleria.crypto;

import java.io.ByteArrayOutputStream;

/** Object identifiers in DER form (tag 06, length, content), as the parsers compare them in place. */
public class KSOid {
    /**
     * Needs at least two arcs, all decimal, with later arcs not negative and first*40+second below
     * 128, since that pair goes out as one byte. A throw here happens in the static initializer
     * and leaves the class unusable.
     */
    static byte[] der(String dotted) {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            long v = Long.parseLong(arcs[i]);
            // shift is the index of the highest set bit. ORing with 1 gives shift 0 when v is 0,
            // so a zero arc still yields one byte.
            int shift = 63 - Long.numberOfLeadingZeros(v | 1);
            // Arcs after the second are written base-128, most significant group first, with 0x80
            // set on each byte but the last. For 113549, shift 16 rounds down to s=14, which
            // writes 6|0x80 = 0x86, then s=7 writes 119|0x80 = 0xF7.
            for (int s = shift / 7 * 7; s > 0; s -= 7) content.write((int) ((v >>> s) & 0x7f) | 0x80);
            // The last 7-bit group has its high bit clear to end the arc; for 113549 it is 13
            // (0x0D), and values 0 to 127 get only this byte.
            content.write((int) (v & 0x7f));
        }
        byte[] c = content.toByteArray();
        byte[] out = new byte[c.length + 2];
        out[0] = 0x06;
        // The length is a single short-form byte, so the content must stay under 128 bytes; the
        // constants here are a few bytes long.
        out[1] = (byte) c.length;
        System.arraycopy(c, 0, out, 2, c.length);
        return out;
    }

    // names (X.520, PKCS#9, RFC 4519)
    public static final byte[] country = der("2.5.4.6");
    public static final byte[] organizationName = der("2.5.4.10");
    public static final byte[] organizationalUnit = der("2.5.4.11");
    public static final byte[] commonName = der("2.5.4.3");
    public static final byte[] localityName = der("2.5.4.7");
    public static final byte[] stateOrProvinceName = der("2.5.4.8");
    public static final byte[] streetAddress = der("2.5.4.9");
    public static final byte[] serialNumber = der("2.5.4.5");
    public static final byte[] dnQualifier = der("2.5.4.46");
    /**
     * 113549 takes three bytes here, so this content is nine bytes.
     */
    public static final byte[] emailAddress = der("1.2.840.113549.1.9.1");
    /**
     * A first arc of 0 makes the first content byte 0*40+9 = 9, and 19200300 needs four 7-bit
     * groups, so four bytes.
     */
    public static final byte[] domainComponent = der("0.9.2342.19200300.100.1.25");

    // extensions (RFC 5280)
    public static final byte[] authorityKeyIdentifier = der("2.5.29.35");
    public static final byte[] subjectKeyIdentifier = der("2.5.29.14");
    public static final byte[] keyUsage = der("2.5.29.15");
    public static final byte[] certificatePolicies = der("2.5.29.32");
    public static final byte[] subjectAltName = der("2.5.29.17");
    public static final byte[] issuerAltName = der("2.5.29.18");
    public static final byte[] crlDistributionPoint = der("2.5.29.31");
    public static final byte[] authorityInfoAccess = der("1.3.6.1.5.5.7.1.1");
    /**
     * Same dotted value as id_randomNum in KISAObjectIdentifiers.
     */
    public static final byte[] vidAttribute = der("1.2.410.200004.10.1.1.3");

    // algorithms
    // rsaEncryption as a private key info holds it: its AlgorithmIdentifier, SEQUENCE { OID, NULL }
    public static final byte[] RSAEncryption = KSHex.decode("300d06092a864886f70d0101010500");
    /**
     * Unlike RSAEncryption, this and the constants after it are bare identifiers, with no
     * enclosing sequence and no NULL parameter.
     */
    public static final byte[] MD5WithRSAEncryption = der("1.2.840.113549.1.1.4");
    public static final byte[] SHA1WithRSAEncryption = der("1.2.840.113549.1.1.5");
    public static final byte[] SHA256WithRSAEncryption = der("1.2.840.113549.1.1.11");
    public static final byte[] publickeyIDKCDSA = der("1.2.410.200004.1.1");
    public static final byte[] idPBKDF2 = der("1.2.840.113549.1.5.12");
    public static final byte[] idPBES2 = der("1.2.840.113549.1.5.13");
    public static final byte[] pbeWith3KeyTDES = der("1.2.840.113549.1.12.1.3");
    public static final byte[] pbeWithSHA1AndSEED = der("1.2.410.200004.1.15");
    public static final byte[] pbeWithSHA1AndSEED1 = der("1.2.410.200004.1.4");
    public static final byte[] p12kdfWithSHA1AndSEED = der("1.2.410.200004.1.24");
    public static final byte[] pbeWithSHA1AndARIA = der("1.2.410.200046.1.1.2");
    public static final byte[] pbes1WithSHA1AndARIA = der("1.2.410.200046.1.1.12");
    public static final byte[] biometricBasedEncryption = der("1.2.410.200004.1.40.1");

    // certificate policies of the accredited CAs
    public static final byte[] PolicyYessignPersonal = der("1.2.410.200005.1.1.1");
    public static final byte[] PolicyYessignBiz = der("1.2.410.200005.1.1.5");
    public static final byte[] PolicyYessignBankBiz = der("1.2.410.200005.1.1.2");
    public static final byte[] PolicyYessignBankInsur = der("1.2.410.200005.1.1.4");
    public static final byte[] PolicyYessignCreditCard = der("1.2.410.200005.1.1.6.2");
    public static final byte[] PolicyYessignLimitedUsage = der("1.2.410.200005.1.1.6.1");
    public static final byte[] PolicyYessignLimitedUsageTax = der("1.2.410.200005.1.1.6.8");
    public static final byte[] PolicySignkoreaPubPerson = der("1.2.410.200004.5.1.1.5");
    public static final byte[] PolicySignkoreaPubBiz = der("1.2.410.200004.5.1.1.7");
    public static final byte[] PolicySignkoreaBankInsur = der("1.2.410.200004.5.1.1.9");
    /**
     * Its content is the content of PolicySignkoreaBankInsur plus one byte, and the length bytes
     * are 0x0A and 0x0B. A comparison has to cover the length byte or the full length, or else the
     * shorter policy matches a prefix of this one.
     */
    public static final byte[] PolicySignkoreaCreditCard = der("1.2.410.200004.5.1.1.9.2");
    /**
     * 908 is above 127, so it takes two bytes, 0x87 0x0C.
     */
    public static final byte[] PolicySignkoreaSpecialPerson = der("1.2.410.200004.5.1.1.12.908");
    public static final byte[] PolicySignkoreaSilverPerson = der("1.2.410.200004.5.1.1.10");
    public static final byte[] PolicyZenvetiaPubPerson = der("1.2.410.200004.5.2.1.2");
    public static final byte[] PolicyZenvetiaPubBiz = der("1.2.410.200004.5.2.1.1");
    public static final byte[] PolicyZenvetiaBankPerson = der("1.2.410.200004.5.2.1.7.1");
    public static final byte[] PolicyZenvetiaBankLow = der("1.2.410.200004.5.2.1.7.2");
    public static final byte[] PolicyZenvetiaCreditCard = der("1.2.410.200004.5.2.1.7.3");
    public static final byte[] PolicyCrossCertPubPerson = der("1.2.410.200004.5.4.1.1");
    public static final byte[] PolicyCrossCertPubBiz = der("1.2.410.200004.5.4.1.2");
    public static final byte[] PolicyCrossCertPubServer = der("1.2.410.200004.5.4.1.3");
    public static final byte[] PolicyCrossCertLimitedPerson = der("1.2.410.200004.5.4.1.101");
    public static final byte[] PolicyCrossCertLimitedBiz = der("1.2.410.200004.5.4.1.102");
    public static final byte[] PolicyCrossCertLimitedBank = der("1.2.410.200004.5.4.1.103");
    public static final byte[] PolicyCrossCertLimitedStock = der("1.2.410.200004.5.4.1.104");
    public static final byte[] PolicyCrossCertLimitedClaim = der("1.2.410.200004.5.4.1.105");
    public static final byte[] PolicyTradeSignPubPerson = der("1.2.410.200012.1.1.1");
    public static final byte[] PolicyTradeSignPubBiz = der("1.2.410.200012.1.1.3");
    public static final byte[] PolicyTradeSignPubServer = der("1.2.410.200012.1.1.5");
    public static final byte[] PolicyTradeSignSpecialPerson = der("1.2.410.200012.1.1.7");
    public static final byte[] PolicyTradeSignSpecialBiz = der("1.2.410.200012.1.1.9");
    public static final byte[] PolicyTradeSignSpecialServer = der("1.2.410.200012.1.1.11");
    public static final byte[] PolicyTradeSignLimitedBank = der("1.2.410.200012.1.1.101");
    public static final byte[] PolicyTradeSignLimitedCreditCard = der("1.2.410.200012.1.1.103");
    public static final byte[] PolicyTradeSignLimitedStock = der("1.2.410.200012.1.1.105");
    public static final byte[] PolicyTradeSignLimitedTradePerson = der("1.2.410.200012.1.1.107");
    public static final byte[] PolicyTradeSignLimitedTradeBiz = der("1.2.410.200012.1.1.109");
    public static final byte[] PolicyTradeSignLimitedTradeServer = der("1.2.410.200012.1.1.111");
    public static final byte[] PolicyInitechPubPerson = der("1.2.410.200004.5.5.1.1");
    public static final byte[] PolicyInitechPubBiz = der("1.2.410.200004.5.5.1.2");
    public static final byte[] PolicyInitechLimitedPerson = der("1.2.410.200004.5.5.1.3.1");
    public static final byte[] PolicyInitechLimitedBiz = der("1.2.410.200004.5.5.1.3.2");
    public static final byte[] PolicyInitechLimitedTax = der("1.2.410.200004.5.5.1.4.2");
    public static final byte[] PolicyGpki = der("1.2.410.100001.2.2.1");
}
