/*
 * Encodes and decodes PKCS#8 EncryptedPrivateKeyInfo structures protected by password-based
 * encryption, using KSDer for DER pieces and KSPkcs5 for the ciphers. The object carries the
 * parameters from one step to the next. Encoding first builds the algorithm identifier, which
 * picks the algorithm and generates the salt, and then encrypts with that same salt. Decoding
 * first parses the algorithm identifier, which fills algorithmId, salt and iterationCount (and for
 * PBES2 also schemeId and cipherIv), and then decrypts the following OCTET STRING with them. A
 * separate path hands the whole encoding to a native routine.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWSidManager;

/**
 * Every encode or decode call overwrites the fields, so what one call leaves behind feeds the next
 * call on the same instance.
 */
public class KSPkcs8 {
    /**
     * Selects the branch in EncryptedData and dEncryptedData; it is set by the constructors,
     * setAlgorithmId, EncryptionAlgorithmIdentifier (always SEED1) and by the OID match in
     * dEncryptionAlgorithmIdentifier.
     */
    private int algorithmId;
    /**
     * Inner cipher of a PBES2 structure, set by dEncryptionScheme and handed to KSPkcs5 before
     * Pbes2Decrypt.
     */
    private int schemeId;
    /**
     * Set only in the biometric branch of dEncryptionAlgorithmIdentifier, as the OID's last byte
     * plus PKCS5OID_BIOMETRIC.
     */
    private int schemeCode;
    /**
     * Salt for key derivation: PBESParameter generates a fresh one when encoding, and dPBESParam
     * reads it from the parameters when decoding.
     */
    private byte[] salt;
    private int iterationCount;
    /**
     * IV of a PBES2 encryption scheme; only dEncryptionScheme assigns it, so the PBES2 branch of
     * EncryptedData uses whatever the last decode left here, or null.
     */
    private byte[] cipherIv;
    private byte[] buffer;

    /**
     * Defaults to the SEED1 PBES1 scheme with 1024 iterations.
     */
    public KSPkcs8() {
        this.algorithmId = KSPkcs5.PKCS5OID_PBEWithSHA1AndSEED1;
        this.iterationCount = 1024;
    }

    /**
     * Same default algorithm with a caller-chosen iteration count, which PBESParameter writes into
     * the parameters and the cipher then uses.
     */
    public KSPkcs8(int n) {
        this.algorithmId = KSPkcs5.PKCS5OID_PBEWithSHA1AndSEED1;
        this.iterationCount = n;
    }

    /**
     * Encrypts data with the stored salt and iteration count and wraps the ciphertext in a DER
     * OCTET STRING; salt must already be set, normally by EncryptionAlgorithmIdentifier. Algorithm
     * ids other than the three listed return null instead of throwing.
     */
    public byte[] EncryptedData(byte[] data, byte[] password) throws RSKSWException {
        switch (this.algorithmId) {
            case KSPkcs5.PKCS5OID_PBEWithSHA1AndSEED:
            case KSPkcs5.PKCS5OID_PBES2:
            case KSPkcs5.PKCS5OID_PBEWithSHA1AndSEED1: {
                byte[] pbesEncrypt;
                // PBES2 needs the IV, so KSPkcs5 is built with cipherIv; the PBES1 variants work
                // from password, salt and count alone.
                if (this.algorithmId == KSPkcs5.PKCS5OID_PBES2) {
                    KSPkcs5 ksPkcs5 = new KSPkcs5(this.cipherIv);
                    pbesEncrypt = ksPkcs5.Pbes2Encrypt(data, password, this.salt, this.iterationCount);
                }
                else {
                    KSPkcs5 ksPkcs5 = new KSPkcs5();
                    pbesEncrypt = ksPkcs5.Pbes1Encrypt(data, password, this.salt, this.iterationCount);
                }
                return KSDer.OCTETSTRING(pbesEncrypt);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Builds SEQUENCE { algorithm identifier, encrypted OCTET STRING }. The identifier must be
     * built first, because it resets algorithmId to SEED1 and stores a new random salt that
     * EncryptedData then uses. That order keeps the salt written into the parameters the same as
     * the one the ciphertext was made with; swapping the steps would encrypt with a stale or null
     * salt.
     */
    public byte[] EncryptedPrivateKeyInfo(byte[] privateKey, byte[] password, byte[] random) throws RSKSWException {
        byte[] encryptionAlgorithmIdentifier = this.EncryptionAlgorithmIdentifier();
        KSPrivateKeyInfo ksPrivateKeyInfo = new KSPrivateKeyInfo();
        // The plaintext is the encoded PrivateKeyInfo, with random appended as an attribute when
        // it is not null.
        byte[] encodePrivateKeyInfo = ksPrivateKeyInfo.EncodePrivateKeyInfo(privateKey, random);
        byte[] encryptedData = this.EncryptedData(encodePrivateKeyInfo, password);
        byte[] content = new byte[encryptionAlgorithmIdentifier.length + encryptedData.length];
        System.arraycopy(encryptionAlgorithmIdentifier, 0, content, 0, encryptionAlgorithmIdentifier.length);
        System.arraycopy(encryptedData, 0, content, encryptionAlgorithmIdentifier.length, encryptedData.length);
        return KSDer.SEQUENCE(content);
    }

    /**
     * Produces the encoding in native code, passing this object's iteration count and algorithmId
     * along with n and s. The native call fills a 4096-byte buffer and returns the number of bytes
     * written, or a negative error code that is thrown; a return of 1200, for example, copies the
     * first 1200 bytes out.
     */
    public byte[] EncryptedPrivateKeyInfo2(final byte[] privateKey, final byte[] password, final byte[] random, final int n, final String s) throws RSKSWException {
        final byte[] output = new byte[4096];
        final int pkcs8PbesEncode = KSNative.getInstance().pkcs8PbesEncode(output, privateKey, privateKey.length, password, password.length, random, this.iterationCount, this.algorithmId, n, s);
        if (pkcs8PbesEncode < 0) {
            throw new RSKSWException(pkcs8PbesEncode);
        }
        final byte[] result = new byte[pkcs8PbesEncode];
        System.arraycopy(output, 0, result, 0, pkcs8PbesEncode);
        return result;
    }

    /**
     * Forces the algorithm to SEED1 whatever was configured, then builds SEQUENCE { OID, PBES
     * parameters }; each call generates a new salt as a side effect.
     */
    public byte[] EncryptionAlgorithmIdentifier() throws RSKSWException {
        final byte[] oid = KSOid.pbeWithSHA1AndSEED1;
        this.algorithmId = KSPkcs5.PKCS5OID_PBEWithSHA1AndSEED1;
        final byte[] parameter = this.PBESParameter();
        final byte[] content = new byte[oid.length + parameter.length];
        System.arraycopy(oid, 0, content, 0, oid.length);
        System.arraycopy(parameter, 0, content, oid.length, parameter.length);
        return KSDer.SEQUENCE(content);
    }

    /**
     * Generates an 8-byte random salt, keeps it in salt for the next EncryptedData call, and
     * returns SEQUENCE { OCTET STRING salt, INTEGER iterationCount }.
     */
    public byte[] PBESParameter() throws RSKSWException {
        this.salt = new KSRand().getRand(8);
        final byte[] octetstring = KSDer.OCTETSTRING(this.salt);
        final byte[] integer = KSDer.INTEGER(this.iterationCount);
        final byte[] content = new byte[octetstring.length + integer.length];
        System.arraycopy(octetstring, 0, content, 0, octetstring.length);
        System.arraycopy(integer, 0, content, octetstring.length, integer.length);
        return KSDer.SEQUENCE(content);
    }

    /**
     * Decrypts the OCTET STRING at offset with the parameters left by
     * dEncryptionAlgorithmIdentifier, which must run first on the same instance. algorithmId is
     * first mapped to a kind: the PBES1 SEED, SEED1 and ARIA ids are kind 1, PKCS12KDF is kind 2
     * and PBES2 is kind 3; any other id throws.
     */
    public byte[] dEncryptedData(byte[] data, int offset, byte[] password) throws RSKSWException {
        final byte[] encrypted = KSDer.dOCTETSTRING(data, offset).dest;
        int kind;
        switch (this.algorithmId) {
            case KSPkcs5.PKCS5OID_PBEWithSHA1AndSEED:
            case KSPkcs5.PKCS5OID_PBEWithSHA1AndSEED1:
            case KSPkcs5.PKCS5OID_PBEWithSHA1AndARIA: {
                kind = 1;
                break;
            }
            case KSPkcs5.PKCS5OID_PKCS12KDF: {
                kind = 2;
                break;
            }
            case KSPkcs5.PKCS5OID_PBES2: {
                kind = 3;
                break;
            }
            default: {
                throw new RSKSWException(RSKSWSidManager.decodeString(""));
            }
        }
        switch (kind) {
            case 2:
            case 3: {
                // PBES2 decrypts with the inner scheme and IV read by dEncryptionScheme; the
                // PKCS12KDF case falls through to the PBES1 routine keyed by algorithmId, the same
                // as kind 1.
                if (3 == kind) {
                    final KSPkcs5 ksPkcs5 = new KSPkcs5(this.cipherIv);
                    ksPkcs5.setAlgorithmId(this.schemeId);
                    return ksPkcs5.Pbes2Decrypt(encrypted, password, this.salt, this.iterationCount);
                }
                final KSPkcs5 ksPkcs5 = new KSPkcs5();
                ksPkcs5.setAlgorithmId(this.algorithmId);
                return ksPkcs5.Pbes1Decrypt(encrypted, password, this.salt, this.iterationCount);
            }
            case 1: {
                final KSPkcs5 ksPkcs5 = new KSPkcs5();
                ksPkcs5.setAlgorithmId(this.algorithmId);
                return ksPkcs5.Pbes1Decrypt(encrypted, password, this.salt, this.iterationCount);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Enters the outer SEQUENCE, whose header length is in ret, then parses the algorithm
     * identifier to fill this object's parameters and advances past it. It decrypts the data that
     * follows and parses the plaintext as a PrivateKeyInfo; a null decrypt result yields null.
     */
    public KSPrivateKeyInfo dEncryptedPrivateKeyInfo(byte[] data, byte[] password) throws RSKSWException {
        int offset = KSDer.dSEQUENCE(data, 0).ret + 0;
        offset += this.dEncryptionAlgorithmIdentifier(data, offset);
        final byte[] dEncryptedData = this.dEncryptedData(data, offset, password);
        if (dEncryptedData == null) {
            return null;
        }
        return new KSPrivateKeyInfo(dEncryptedData);
    }

    /**
     * Parses the AlgorithmIdentifier at offset and returns the number of bytes it spans, so the
     * caller's offset lands on the encrypted OCTET STRING. The OID content is compared with each
     * constant starting at index 2 of the constant. The matching branch sets algorithmId and
     * chooses which parameter parser reads the rest.
     */
    public int dEncryptionAlgorithmIdentifier(final byte[] data, int offset) throws RSKSWException {
        final int start = offset;
        offset += KSDer.dSEQUENCE(data, offset).ret;
        final KSDerType dObjectIdentifier = KSDer.dOBJECTIDENTIFIER(data, offset);
        final byte[] dest = dObjectIdentifier.dest;
        offset += dObjectIdentifier.ret;
        if (KSDer.byteCompare(dest, 0, KSOid.pbes1WithSHA1AndARIA, 2, dest.length) == 0) {
            this.algorithmId = KSPkcs5.PKCS5OID_PBEWithSHA1AndARIA;
            offset += this.dPBESParam(data, offset);
        }
        else if (dest.length == KSOid.p12kdfWithSHA1AndSEED.length - 2 && KSDer.byteCompare(dest, 0, KSOid.p12kdfWithSHA1AndSEED, 2, dest.length) == 0) {
            this.algorithmId = KSPkcs5.PKCS5OID_PKCS12KDF;
            offset += this.dPBESParam(data, offset);
        }
        else if (KSDer.byteCompare(dest, 0, KSOid.idPBES2, 2, dest.length) == 0) {
            this.algorithmId = KSPkcs5.PKCS5OID_PBES2;
            offset += this.dPBES2Param(data, offset);
        }
        else if (dest.length == 9 && KSDer.byteCompare(dest, 0, KSOid.biometricBasedEncryption, 2, dest.length - 1) == 0) {
            this.algorithmId = KSPkcs5.PKCS5OID_PBES2;
            this.schemeCode = dest[dest.length - 1] + KSPkcs5.PKCS5OID_BIOMETRIC;
            String.format(KSHmacSha.decodeString(""), Integer.valueOf(this.schemeCode));
            offset += this.dparameters(data, offset);
        }
        else if (KSDer.byteCompare(dest, 0, KSOid.pbeWithSHA1AndSEED, 2, dest.length) == 0) {
            this.algorithmId = KSPkcs5.PKCS5OID_PBEWithSHA1AndSEED;
            offset += this.dPBESParam(data, offset);
        }
        else {
            // An OID that matches none of the known constants throws.
            if (KSDer.byteCompare(dest, 0, KSOid.pbeWithSHA1AndSEED1, 2, dest.length) != 0) {
                throw new RSKSWException(RSKSWSidManager.decodeString(""));
            }
            this.algorithmId = KSPkcs5.PKCS5OID_PBEWithSHA1AndSEED1;
            offset += this.dPBESParam(data, offset);
        }
        return offset - start;
    }

    /**
     * Parses the PBES2 encryptionScheme SEQUENCE { OID, OCTET STRING IV }: the OID sets schemeId,
     * the OCTET STRING becomes cipherIv, and an unknown OID throws. The OCTET STRING's ret covers
     * its header and content, so adding it moves past the whole element and the result is the
     * bytes consumed.
     */
    public int dEncryptionScheme(final byte[] data, int offset) throws RSKSWException {
        final int start = offset;
        offset += KSDer.dSEQUENCE(data, offset).ret;
        final KSDerType dObjectIdentifier = KSDer.dOBJECTIDENTIFIER(data, offset);
        final byte[] dest = dObjectIdentifier.dest;
        offset += dObjectIdentifier.ret;
        if (KSDer.byteCompare(dest, 0, KSOid.pbeWithSHA1AndARIA, 2, dest.length) == 0) {
            this.schemeId = KSPkcs5.PKCS5OID_PBEWithSHA1AndARIA;
        }
        else if (KSDer.byteCompare(dest, 0, KSOid.pbeWithSHA1AndSEED, 2, dest.length) == 0) {
            this.schemeId = KSPkcs5.PKCS5OID_PBEWithSHA1AndSEED;
        }
        else if (KSDer.byteCompare(dest, 0, KSOid.pbeWithSHA1AndSEED1, 2, dest.length) == 0) {
            this.schemeId = KSPkcs5.PKCS5OID_PBEWithSHA1AndSEED1;
        }
        else {
            if (KSDer.byteCompare(dest, 0, KSOid.pbeWith3KeyTDES, 2, dest.length) != 0) {
                throw new RSKSWException(KSHmacSha.decodeString(""));
            }
            this.schemeId = KSPkcs5.PKCS5OID_PBEWithSHA1AndTDES;
        }
        final KSDerType dOctetstring = KSDer.dOCTETSTRING(data, offset);
        this.cipherIv = dOctetstring.dest;
        return offset + dOctetstring.ret - start;
    }

    /**
     * Accepts only a PBKDF2 key derivation function and reads its parameters with dPBESParam,
     * which stores salt and iteration count. It returns the span from start to the end of those
     * parameters.
     */
    public int dKeyDerivationFunc(final byte[] data, int offset) throws RSKSWException {
        final int start = offset;
        offset += KSDer.dSEQUENCE(data, offset).ret;
        final KSDerType dObjectIdentifier = KSDer.dOBJECTIDENTIFIER(data, offset);
        final byte[] dest = dObjectIdentifier.dest;
        offset += dObjectIdentifier.ret;
        if (KSDer.byteCompare(dest, 0, KSOid.idPBKDF2, 2, dest.length) != 0) {
            throw new RSKSWException(RSKSWSidManager.decodeString(""));
        }
        return offset + this.dPBESParam(data, offset) - start;
    }

    /**
     * Reads PBES2 parameters as SEQUENCE { keyDerivationFunc, encryptionScheme } in that order,
     * since each parser starts where the previous one stopped.
     */
    public int dPBES2Param(final byte[] data, int offset) throws RSKSWException {
        final int start = offset;
        offset += KSDer.dSEQUENCE(data, offset).ret;
        offset += this.dKeyDerivationFunc(data, offset);
        offset += this.dEncryptionScheme(data, offset);
        return offset - start;
    }

    /**
     * Reads SEQUENCE { OCTET STRING salt, INTEGER count, optional INTEGER } into salt and
     * iterationCount, returning the bytes consumed from offset. The end is the header length plus
     * the content length from dSEQUENCE. With a 2-byte header and 16 bytes of content, end is
     * offset + 18, and the optional INTEGER is read only while pos is still short of it.
     */
    public int dPBESParam(final byte[] data, final int offset) throws RSKSWException {
        final KSDerType dSequence = KSDer.dSEQUENCE(data, offset);
        int pos = offset + dSequence.ret;
        final int end = pos + dSequence.len;
        final KSDerType dOctetstring = KSDer.dOCTETSTRING(data, pos);
        this.salt = dOctetstring.dest;
        pos += dOctetstring.ret;
        final KSDerType dInteger = KSDer.dINTEGER(data, pos);
        this.iterationCount = dInteger.num;
        pos += dInteger.ret;
        // an optional trailing INTEGER may follow the iteration count
        if (end > pos) {
            pos += KSDer.dINTEGER(data, pos).ret;
        }
        return pos - offset;
    }

    /**
     * Reads the biometric parameters SEQUENCE { PBES2 parameters, UTF8String }, skips the string,
     * and returns the bytes consumed.
     */
    public int dparameters(final byte[] data, int offset) throws RSKSWException {
        final int start = offset;
        offset += KSDer.dSEQUENCE(data, offset).ret;
        offset += this.dPBES2Param(data, offset);
        offset += KSDer.dUTF8STRING(data, offset).ret;
        return offset - start;
    }

    public int getAlgorithmId() {
        return this.algorithmId;
    }

    /**
     * Changes which branch EncryptedData and dEncryptedData take; EncryptionAlgorithmIdentifier
     * and dEncryptionAlgorithmIdentifier overwrite it again.
     */
    public void setAlgorithmId(final int algorithmId) {
        this.algorithmId = algorithmId;
    }

    public void setIteration(final int iterationCount) {
        this.iterationCount = iterationCount;
    }
}
