/*
 * Holds a decoded PKCS#8 PrivateKeyInfo: the version, the algorithm identifier as raw DER, the DER
 * private key and a trailing random value. KSPkcs8 builds its plaintext with EncodePrivateKeyInfo
 * before encrypting. It rebuilds this object from decrypted bytes through the one-argument
 * constructor, which runs DecodePrivateKeyInfo.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

public final class KSPrivateKeyInfo
{
    private int version;
    private byte[] privateKeyAlgorithmId;
    private byte[] derPrivateKey;
    private byte[] random;
    
    public KSPrivateKeyInfo() {
        super();
    }
    
    public KSPrivateKeyInfo(final byte[] data) throws RSKSWException {
        super();
        this.DecodePrivateKeyInfo(data);
    }
    
    /**
     * Sets the fields directly without encoding; version keeps its default of 0.
     */
    public KSPrivateKeyInfo(final byte[] privateKey, final byte[] random) throws RSKSWException {
        super();
        this.privateKeyAlgorithmId = KSOid.RSAEncryption;
        this.derPrivateKey = privateKey;
        this.random = random;
    }
    
    /**
     * Enters the outer SEQUENCE, reads the version, and copies the whole algorithm SEQUENCE,
     * header and content, into privateKeyAlgorithmId. The key comes from the OCTET STRING right
     * after it. Data shorter than 20 bytes makes the random copy throw.
     */
    public void DecodePrivateKeyInfo(final byte[] data) throws RSKSWException {
        final KSDerType dSequence = KSDer.dSEQUENCE(data, 0);
        int offset = 0 + dSequence.ret;
        final KSDerType dInteger = KSDer.dINTEGER(data, offset);
        this.version = dInteger.num;
        offset += dInteger.ret;
        final KSDerType algorithmSequence = KSDer.dSEQUENCE(data, offset);
        final int algorithmLength = algorithmSequence.ret + algorithmSequence.len;
        System.arraycopy(data, offset, this.privateKeyAlgorithmId = new byte[algorithmLength], 0, algorithmLength);
        this.derPrivateKey = KSDer.dOCTETSTRING(data, offset + algorithmLength).dest;
        // the last 20 bytes hold the random value
        System.arraycopy(data, data.length - 20, this.random = new byte[20], 0, 20);
    }
    
    /**
     * Lays out SEQUENCE { INTEGER 0, RSAEncryption bytes, OCTET STRING key, vidAttribute bytes
     * then random }, leaving out the last two when random is null. Random goes last, which is
     * where the decoder looks for it, so with a 20-byte random the final 20 bytes of the result
     * are exactly those bytes.
     */
    public byte[] EncodePrivateKeyInfo(final byte[] privateKey, final byte[] random) {
        final byte[] integer = KSDer.INTEGER(0);
        final byte[] rsaEncryption = KSOid.RSAEncryption;
        final byte[] octetstring = KSDer.OCTETSTRING(privateKey);
        byte[] vidAttribute = null;
        int attributeLength = 0;
        if (random != null) {
            vidAttribute = KSOid.vidAttribute;
            attributeLength = 0 + (random.length + vidAttribute.length);
        }
        final byte[] content = new byte[integer.length + rsaEncryption.length + octetstring.length + attributeLength];
        System.arraycopy(integer, 0, content, 0, integer.length);
        int pos = 0 + integer.length;
        System.arraycopy(rsaEncryption, 0, content, pos, rsaEncryption.length);
        pos += rsaEncryption.length;
        System.arraycopy(octetstring, 0, content, pos, octetstring.length);
        pos += octetstring.length;
        if (attributeLength != 0) {
            System.arraycopy(vidAttribute, 0, content, pos, vidAttribute.length);
            System.arraycopy(random, 0, content, pos + vidAttribute.length, random.length);
        }
        return KSDer.SEQUENCE(content);
    }
    
    public byte[] getDerPrivateKey() {
        return this.derPrivateKey;
    }
    
    public byte[] getPrivateKeyAlgorithmId() {
        return this.privateKeyAlgorithmId;
    }
    
    public byte[] getRandom() {
        return this.random;
    }
    
    public int getVersion() {
        return this.version;
    }
}
