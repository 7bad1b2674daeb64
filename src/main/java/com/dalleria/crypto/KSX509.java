/*
 * Parses a DER-encoded X.509 certificate into fields such as serial number, issuer, validity,
 * subject, public key and signature. CerificateStructure walks the outer SEQUENCE into
 * dTBSCertificate, then dSignatureAlgorithm and dSignatureValue. Each d* method takes an offset
 * into the same array and returns how many bytes it consumed, which the caller adds to reach the
 * next element. dTBSCertificate calls the field decoders in certificate order, delegating names to
 * KSX501Name and extensions to KSX509Extension, and the validity times are rewritten by
 * toGeneralizedTime before being stored.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWSidManager;
import com.dalleria.ksw.RSKSWUtils;

public class KSX509 {
    public static final String SignatureAlgorithmMd5Rsa = "";
    public static final String SignatureAlgorithmShaRsa = "";
    public static final String SignatureAlgorithmSha256Rsa = "";
    /**
     * Raw DER bytes of the issuer Name, copied by dIssuer; issuerName holds the parsed form.
     */
    protected byte[] issuer;
    protected KSX501Name issuerName;
    protected KSX509Extension extensions;
    /**
     * Validity start after the hour shift in toGeneralizedTime, not the bytes as encoded.
     */
    protected byte[] notBefore;
    public byte[] notAfter;
    protected String signatureAlgorithm = "";
    protected byte[] serialNumber;
    /**
     * Integer value as reported by KSDer.dINTEGER, kept alongside the value bytes in serialNumber
     * and the full tag-length-value copy in serialNumberEncoded.
     */
    protected int serialNumberValue;
    protected byte[] serialNumberEncoded;
    protected byte[] subjectName;
    public KSX501Name subject;
    protected byte[] publicKeyOid;
    protected byte[] subjectPublicKey;
    private byte[] signatureValue;
    /**
     * Version counted from 1: a missing [0] field gives 1 and an encoded 2 gives 3.
     */
    protected int version;
    private byte[] issuerUniqueId;
    private byte[] subjectUniqueId;

    public KSX509() {
    }

    // Shifts a UTC/Generalized time by +9 hours and re-encodes it
    private byte[] toGeneralizedTime(byte[] signingTime) {
        int BigYear;
        int BigMonth;
        int BigDay;
        int BigHour;
        int BigMin;
        int BigSec;
        String str = new String(signingTime);
        // A 15-character value is read as YYYYMMDDHHMMSSZ; anything else is read as YYMMDDHHMMSSZ,
        // with a century prefix placed before the two year digits.
        if (str.length() == 15) {
            BigYear = Integer.parseInt(str.substring(0, 4));
            BigMonth = Integer.parseInt(str.substring(4, 6));
            BigDay = Integer.parseInt(str.substring(6, 8));
            BigHour = Integer.parseInt(str.substring(8, 10));
            BigMin = Integer.parseInt(str.substring(10, 12));
            BigSec = Integer.parseInt(str.substring(12, 14));
        } else {
            StringBuilder append = new StringBuilder().insert(0, ReqInfoBean.decodeString(""));
            append.append(str.substring(0, 2));
            BigYear = Integer.parseInt(append.toString());
            BigMonth = Integer.parseInt(str.substring(2, 4));
            BigDay = Integer.parseInt(str.substring(4, 6));
            BigHour = Integer.parseInt(str.substring(6, 8));
            BigMin = Integer.parseInt(str.substring(8, 10));
            BigSec = Integer.parseInt(str.substring(10, 12));
        }
        // Only the hour is shifted; minutes and seconds pass through. Example: 2023-12-31 hour 20
        // becomes hour 29, so hour 5 and day 32, which exceeds December's 31 to give day 1 of
        // month 13, then month 1 of 2024.
        int BigHour2 = BigHour + 9;
        if (BigHour2 >= 24) {
            BigHour2 -= 24;
            BigDay++;
        }
        // Each branch rolls over by at most one month, which is enough because the shift adds no
        // more than one day.
        if (BigMonth == 1 || BigMonth == 3 || BigMonth == 5 || BigMonth == 7 || BigMonth == 8 || BigMonth == 10 || BigMonth == 12) {
            if (BigDay - 31 > 0) {
                BigDay -= 31;
                BigMonth++;
            }
        } else if (BigMonth != 2) {
            if (BigDay - 30 > 0) {
                BigDay -= 30;
                BigMonth++;
            }
        } else {
            // February has 29 days when the year is divisible by 400, or by 4 but not by 100.
            if ((BigYear % 4 == 0 && BigYear % 100 == 0 && BigYear % 400 == 0) || (BigYear % 4 == 0 && BigYear % 100 != 0)) {
                if (BigDay - 29 > 0) {
                    BigDay -= 29;
                    BigMonth++;
                }
            } else if (BigDay - 28 > 0) {
                BigDay -= 28;
                BigMonth++;
            }
        }
        if (BigMonth - 12 > 0) {
            BigMonth = 1;
            BigYear++;
        }
        String ASTime = "";
        // The output keeps the input's form: a four-digit year for the 15-character case,
        // otherwise the year modulo 100, and it ends in 'Z'.
        if (str.length() == 15) {
            ASTime = new StringBuilder().insert(0, Integer.toString(BigYear)).toString();
        } else {
            String ASYear = Integer.toString(BigYear % 100);
            if (ASYear.length() == 1) {
                ASYear = new StringBuilder().insert(0, "").append(ASYear).toString();
            }
            ASTime = new StringBuilder().insert(0, ASYear).toString();
        }
        String ASMonth = Integer.toString(BigMonth);
        if (ASMonth.length() == 1) {
            ASMonth = new StringBuilder().insert(0, "").append(ASMonth).toString();
        }
        String ASTime2 = new StringBuilder().insert(0, ASTime).append(ASMonth).toString();
        String ASDay = Integer.toString(BigDay);
        if (ASDay.length() == 1) {
            ASDay = new StringBuilder().insert(0, "").append(ASDay).toString();
        }
        String ASTime3 = new StringBuilder().insert(0, ASTime2).append(ASDay).toString();
        String ASHour = Integer.toString(BigHour2);
        if (ASHour.length() == 1) {
            ASHour = new StringBuilder().insert(0, "").append(ASHour).toString();
        }
        String ASTime4 = new StringBuilder().insert(0, ASTime3).append(ASHour).toString();
        String ASMin = Integer.toString(BigMin);
        if (ASMin.length() == 1) {
            ASMin = new StringBuilder().insert(0, "").append(ASMin).toString();
        }
        String ASTime5 = new StringBuilder().insert(0, ASTime4).append(ASMin).toString();
        String ASSec = Integer.toString(BigSec);
        if (ASSec.length() == 1) {
            ASSec = new StringBuilder().insert(0, "").append(ASSec).toString();
        }
        return new StringBuilder().insert(0, ASTime5).append(ASSec).append('Z').toString().getBytes();
    }

    /**
     * Requires the outer certificate SEQUENCE to start at index 0; dt.ret is its header size, so
     * parsing continues inside it.
     */
    public void CerificateStructure(byte[] aEncoded) throws RSKSWException {
        KSDerType dt = KSDer.dSEQUENCE(aEncoded, 0);
        int startOffset = 0;
        int startOffset2 = startOffset + dt.ret;
        int startOffset3 = startOffset2 + dTBSCertificate(aEncoded, startOffset2);
        int startOffset4 = startOffset3 + dSignatureAlgorithm(aEncoded, startOffset3);
        dSignatureValue(aEncoded, startOffset4);
    }

    public byte[] dGeneralizedTime(byte[] aEncoded, int aOffset) throws RSKSWException {
        byte[] val = null;
        int offset = aOffset + 1;
        // Tag 24 is GeneralizedTime; only single-byte lengths are accepted, and a length that is
        // negative as a Java byte or passes the array end raises an exception.
        if (aOffset >= 0 && offset < aEncoded.length && aEncoded[aOffset] == 24) {
            int offset2 = offset + 1;
            int len = aEncoded[offset];
            if (len < 0 || len > aEncoded.length - offset2) {
                throw new RSKSWException(ReqInfoBean.decodeString(""));
            }
            val = new byte[len];
            System.arraycopy(aEncoded, offset2, val, 0, len);
            return val;
        }
        throw new RSKSWException(ReqInfoBean.decodeString(""));
    }

    public int dIssuer(byte[] aEncoded, int aOffset) throws RSKSWException {
        this.issuerName = new KSX501Name(aEncoded, aOffset);
        // Copies the Name's raw encoding, header included, using the byte count KSX501Name
        // measured while parsing.
        this.issuer = new byte[this.issuerName.getNameLen()];
        System.arraycopy(aEncoded, aOffset, this.issuer, 0, this.issuerName.getNameLen());
        return this.issuerName.getNameLen();
    }

    public int dIssuerUniqueID(byte[] aEncoded, int aOffset) throws RSKSWException {
        KSDerType dt = KSDer.dBITSTRING(aEncoded, aOffset);
        this.issuerUniqueId = new byte[dt.len];
        System.arraycopy(dt.dest, 0, this.issuerUniqueId, 0, dt.len);
        // Equals dt.ret, which for a BIT STRING is used as the whole element size when advancing.
        return (dt.ret + aOffset) - aOffset;
    }

    public int dOptional(byte[] aEncoded, int aOffset) throws RSKSWException {
        KSDerType dt = KSDer.dCONTEXTSPECIFIC(aEncoded, aOffset);
        int offset = aOffset + dt.ret;
        // Tags [1], [2] and [3] select issuer unique ID, subject unique ID and extensions; any
        // other tag aborts the parse.
        switch (dt.spec) {
            case 1:
                offset += dIssuerUniqueID(aEncoded, offset);
                break;
            case 2:
                offset += dSubjectUniqueID(aEncoded, offset);
                break;
            case 3:
                this.extensions = new KSX509Extension(aEncoded, offset);
                offset += this.extensions.ret;
                break;
            default:
                throw new RSKSWException(RSKSWSidManager.decodeString(""));
        }
        return offset - aOffset;
    }

    public int dSerialNumber(byte[] aEncoded, int aOffset) throws RSKSWException {
        KSDerType dt = KSDer.dINTEGER(aEncoded, aOffset);
        this.serialNumber = dt.dest;
        this.serialNumberValue = dt.num;
        // Both the integer's value bytes and its complete tag-length-value encoding are kept;
        // dt.ret serves as the full size here.
        int len = (dt.ret + aOffset) - aOffset;
        this.serialNumberEncoded = new byte[len];
        System.arraycopy(aEncoded, aOffset, this.serialNumberEncoded, 0, len);
        return len;
    }

    public int dSignature(byte[] aEncoded, int aOffset) throws RSKSWException {
        // Matches the bytes at aOffset against known algorithm encodings and skips exactly that
        // many bytes; an unrecognised algorithm is skipped as a whole SEQUENCE instead.
        if (KSDer.byteCompare(KSOid.SHA1WithRSAEncryption, 0, aEncoded, aOffset, KSOid.SHA1WithRSAEncryption.length) == 0) {
            this.signatureAlgorithm = "";
            return KSOid.SHA1WithRSAEncryption.length;
        } else if (KSDer.byteCompare(KSOid.SHA256WithRSAEncryption, 0, aEncoded, aOffset, KSOid.SHA256WithRSAEncryption.length) == 0) {
            this.signatureAlgorithm = "";
            return KSOid.SHA256WithRSAEncryption.length;
        } else if (KSDer.byteCompare(KSOid.MD5WithRSAEncryption, 0, aEncoded, aOffset, KSOid.MD5WithRSAEncryption.length) == 0) {
            this.signatureAlgorithm = "";
            return KSOid.MD5WithRSAEncryption.length;
        } else {
            this.signatureAlgorithm = "";
            KSDerType dt = KSDer.dSEQUENCE(aEncoded, aOffset);
            return dt.ret + dt.len;
        }
    }

    public int dSignatureAlgorithm(byte[] aEncoded, int aOffset) throws RSKSWException {
        // Only the SHA-1 encoding gets a direct match here; every other algorithm falls through to
        // a plain SEQUENCE skip.
        if (KSDer.byteCompare(KSOid.SHA1WithRSAEncryption, 0, aEncoded, aOffset, KSOid.SHA1WithRSAEncryption.length) == 0) {
            return KSOid.SHA1WithRSAEncryption.length;
        }
        KSDerType dt = KSDer.dSEQUENCE(aEncoded, aOffset);
        return dt.ret + dt.len;
    }

    public int dSignatureValue(byte[] aEncoded, int aOffset) throws RSKSWException {
        KSDerType dt = KSDer.dBITSTRING(aEncoded, aOffset);
        this.signatureValue = new byte[dt.len];
        System.arraycopy(dt.dest, 0, this.signatureValue, 0, dt.len);
        return (dt.ret + aOffset) - aOffset;
    }

    public int dSubject(byte[] aEncoded, int aOffset) throws RSKSWException {
        this.subject = new KSX501Name(aEncoded, aOffset);
        this.subjectName = new byte[this.subject.getNameLen()];
        System.arraycopy(aEncoded, aOffset, this.subjectName, 0, this.subject.getNameLen());
        return this.subject.getNameLen();
    }

    public int dSubjectPublicKeyInfo(byte[] aEncoded, int aOffset) throws RSKSWException {
        // Steps over the SubjectPublicKeyInfo header, reads the algorithm OID from inside the
        // AlgorithmIdentifier, then skips that whole SEQUENCE, parameters included, to reach the
        // key BIT STRING.
        int offset = aOffset + KSDer.dSEQUENCE(aEncoded, aOffset).ret;
        KSDerType dt = KSDer.dSEQUENCE(aEncoded, offset);
        int offset2 = offset + dt.ret + dt.len;
        KSDerType dt2 = KSDer.dOBJECTIDENTIFIER(aEncoded, offset + dt.ret);
        this.publicKeyOid = new byte[dt2.len];
        System.arraycopy(dt2.dest, 0, this.publicKeyOid, 0, dt2.len);
        // Only the key bits are kept here; publicKeyOid holds the algorithm's OID value.
        KSDerType dt3 = KSDer.dBITSTRING(aEncoded, offset2);
        int offset3 = offset2 + dt3.ret;
        this.subjectPublicKey = new byte[dt3.len];
        System.arraycopy(dt3.dest, 0, this.subjectPublicKey, 0, dt3.len);
        return offset3 - aOffset;
    }

    public int dSubjectUniqueID(byte[] aEncoded, int aOffset) throws RSKSWException {
        KSDerType dt = KSDer.dBITSTRING(aEncoded, aOffset);
        this.subjectUniqueId = new byte[dt.len];
        System.arraycopy(dt.dest, 0, this.subjectUniqueId, 0, dt.len);
        return (dt.ret + aOffset) - aOffset;
    }

    public int dTBSCertificate(byte[] aEncoded, int aOffset) throws RSKSWException {
        KSDerType dt = KSDer.dSEQUENCE(aEncoded, aOffset);
        int startOffset = aOffset + dt.ret;
        int len = dt.len;
        // -96 is 0xA0, the context-specific constructed tag [0] that introduces an explicit
        // version; when it is absent the certificate is treated as version 1.
        if (aEncoded[startOffset] == -96) {
            startOffset += dVersion(aEncoded, startOffset);
        } else {
            this.version = 1;
        }
        // The fields must be decoded in this order, since each start offset is the previous one
        // plus the bytes it consumed.
        int startOffset2 = startOffset + dSerialNumber(aEncoded, startOffset);
        int startOffset3 = startOffset2 + dSignature(aEncoded, startOffset2);
        int startOffset4 = startOffset3 + dIssuer(aEncoded, startOffset3);
        int startOffset5 = startOffset4 + dValidity(aEncoded, startOffset4);
        int startOffset6 = startOffset5 + dSubject(aEncoded, startOffset5);
        int startOffset7 = startOffset6 + dSubjectPublicKeyInfo(aEncoded, startOffset6);
        // Up to three optional trailing elements are read while the byte count from aOffset,
        // header included, stays below the SEQUENCE content length.
        if (startOffset7 - aOffset < len) {
            startOffset7 += dOptional(aEncoded, startOffset7);
        }
        if (startOffset7 - aOffset < len) {
            startOffset7 += dOptional(aEncoded, startOffset7);
        }
        if (startOffset7 - aOffset < len) {
            startOffset7 += dOptional(aEncoded, startOffset7);
        }
        return startOffset7 - aOffset;
    }

    public byte[] dUTCTime(byte[] aEncoded, int aOffset) throws RSKSWException {
        byte[] val = null;
        int offset = aOffset + 1;
        // Tag 23 is UTCTime; length handling matches dGeneralizedTime.
        if (aOffset >= 0 && offset < aEncoded.length && aEncoded[aOffset] == 23) {
            int offset2 = offset + 1;
            int len = aEncoded[offset];
            if (len < 0 || len > aEncoded.length - offset2) {
                throw new RSKSWException(ReqInfoBean.decodeString(""));
            }
            val = new byte[len];
            System.arraycopy(aEncoded, offset2, val, 0, len);
            return val;
        }
        throw new RSKSWException(ReqInfoBean.decodeString(""));
    }

    public int dValidity(byte[] aEncoded, int aOffset) throws RSKSWException {
        byte[] val;
        KSDerType dt = KSDer.dSEQUENCE(aEncoded, aOffset);
        int offset = aOffset + dt.ret;
        // Each validity time may be either UTCTime or GeneralizedTime, chosen by its tag byte.
        if (aEncoded[offset] == 23) {
            val = dUTCTime(aEncoded, offset);
        } else if (aEncoded[offset] == 24) {
            val = dGeneralizedTime(aEncoded, offset);
        } else {
            throw new RSKSWException(ReqInfoBean.decodeString(""));
        }
        this.notBefore = toGeneralizedTime(val);
        // Advances by the stored time's length plus two header bytes, so this relies on
        // toGeneralizedTime returning a value as long as the encoded one.
        int offset2 = offset + this.notBefore.length + 2;
        if (aEncoded[offset2] == 23) {
            val = dUTCTime(aEncoded, offset2);
        } else if (aEncoded[offset2] == 24) {
            val = dGeneralizedTime(aEncoded, offset2);
        } else {
            throw new RSKSWException(RSKSWSidManager.decodeString(""));
        }
        this.notAfter = toGeneralizedTime(val);
        int offset3 = offset2 + this.notAfter.length + 2;
        return offset3 - aOffset;
    }

    public int dVersion(byte[] aEncoded, int aOffset) throws RSKSWException {
        KSDerType dt = KSDer.dCONTEXTSPECIFIC(aEncoded, aOffset);
        if (dt.spec == 0) {
            int offset = aOffset + dt.ret;
            KSDerType dt2 = KSDer.dINTEGER(aEncoded, offset);
            // The encoded INTEGER is zero-based, so 0 becomes version 1 and 2 becomes version 3.
            this.version = dt2.num + 1;
            return (offset + dt2.ret) - aOffset;
        }
        throw new RSKSWException(RSKSWSidManager.decodeString(""));
    }

    public KSX509(byte[] aCertData) throws RSKSWException {
        // Input that does not pass the ASN prefix check is rejected with error code -8041 before
        // any parsing.
        if (!RSKSWUtils.isAsnPrefix(aCertData)) {
            throw new RSKSWException(-8041);
        }
        CerificateStructure(aCertData);
    }
}
