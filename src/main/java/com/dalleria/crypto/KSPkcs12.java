/*
 * Wraps a native PKCS#12 encoder and decoder behind byte-array methods. A decode call has the
 * KSNative instance fill fixed-size scratch buffers. It then trims each DER element to its encoded
 * length and keeps it in an instance field, where the getters read it until reset clears it. An
 * encode call returns a right-sized copy of the PFX bytes the native side wrote. A negative native
 * return value becomes an RSKSWException before any field is assigned, so a failed decode leaves
 * the previous results in place.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;

public final class KSPkcs12 {
    /**
     * These fields hold the results of the last successful decode. kmCert and kmKey are assigned
     * only by the extended decode, and only when its second certificate and key pair is present.
     */
    private byte[] cert = null;
    private byte[] priKey = null;
    private byte[] kmCert = null;
    private byte[] kmKey = null;

    public KSPkcs12() {
    }

    public int RSKSW_PKCS12_PFX_Decode(byte[] pfx, int pfxLen, byte[] pfxPass, int pfxPassLen) throws RSKSWException {
        byte[] pPriKeyBER = new byte[2048];
        byte[] pCertBER = new byte[2048];
        // The native call writes the DER private key and certificate into the two 2048-byte
        // buffers. Its non-negative return value is passed back to the caller unchanged.
        int ret = KSNative.getInstance().pkcs12PFXDecode(pPriKeyBER, pCertBER, pfx, pfxLen, pfxPass, pfxPassLen);
        if (ret < 0) {
            throw new RSKSWException(ret);
        } else {
            // The element length is read from the DER length field after the tag byte. The +4
            // counts a four-byte header, a tag plus a two-byte long-form length as in 30 82 04 B0.
            // With that header, a content length of 1200 copies 1204 bytes.
            int berCertLen = KSDer.getLen(pCertBER, 1).len + 4;
            int berKeyLen = KSDer.getLen(pPriKeyBER, 1).len + 4;
            this.cert = new byte[berCertLen];
            this.priKey = new byte[berKeyLen];
            System.arraycopy(pCertBER, 0, this.cert, 0, berCertLen);
            System.arraycopy(pPriKeyBER, 0, this.priKey, 0, berKeyLen);
            return ret;
        }
    }

    public int RSKSW_PKCS12_PFX_DecodeEx(byte[] pfx, int pfxLen, byte[] pfxPass, int pfxPassLen, int exKeySize) throws RSKSWException {
        byte[] pPriKeyBER = new byte[2048];
        byte[] pCertBER = new byte[2048];
        byte[] pKmPrikeyBER = new byte[2048];
        byte[] pKmCertBER = new byte[2048];
        int ret = KSNative.getInstance().pkcs12PFXDecodeEx(pPriKeyBER, pCertBER, pKmPrikeyBER, pKmCertBER, pfx, pfxLen, pfxPass, pfxPassLen, exKeySize);
        if (ret < 0) {
            throw new RSKSWException(ret);
        } else {
            int berCertLen = KSDer.getLen(pCertBER, 1).len + 4;
            int berKeyLen = KSDer.getLen(pPriKeyBER, 1).len + 4;
            int berKmCertLen = 0;
            int berKmKeyLen = 0;
            // The second pair is optional. Its lengths stay 0 unless both buffers start with an
            // ASN prefix, and in that case kmCert and kmKey are not reassigned and keep whatever
            // an earlier decode left.
            if (RSKSWUtils.isAsnPrefix(pKmCertBER) && RSKSWUtils.isAsnPrefix(pKmPrikeyBER)) {
                berKmCertLen = KSDer.getLen(pKmCertBER, 1).len + 4;
                berKmKeyLen = KSDer.getLen(pKmPrikeyBER, 1).len + 4;
            }

            this.cert = new byte[berCertLen];
            this.priKey = new byte[berKeyLen];
            if (0 != berKmCertLen && 0 != berKmKeyLen) {
                this.kmCert = new byte[berKmCertLen];
                this.kmKey = new byte[berKmKeyLen];
            }

            System.arraycopy(pCertBER, 0, this.cert, 0, berCertLen);
            System.arraycopy(pPriKeyBER, 0, this.priKey, 0, berKeyLen);
            if (0 != berKmCertLen && 0 != berKmKeyLen) {
                System.arraycopy(pKmCertBER, 0, this.kmCert, 0, berKmCertLen);
                System.arraycopy(pKmPrikeyBER, 0, this.kmKey, 0, berKmKeyLen);
            }

            return ret;
        }
    }

    public byte[] RSKSW_PKCS12_PFX_Encode(byte[] cert, int certLen, byte[] priKey, int priKeyLen, byte[] pfxPass, int pfxPassLen) throws RSKSWException {
        // The return value is the PFX length. Only that many bytes of the 8192-byte buffer are
        // copied into the result.
        byte[] pfx = new byte[8192];
        int ret = KSNative.getInstance().pkcs12PFXEncode(pfx, priKey, priKeyLen, cert, certLen, pfxPass, pfxPassLen);
        if (ret < 0) {
            throw new RSKSWException(ret);
        } else {
            byte[] tPfx = new byte[ret];
            System.arraycopy(pfx, 0, tPfx, 0, ret);
            return tPfx;
        }
    }

    public byte[] RSKSW_PKCS12_PFX_EncodeEx(byte[] cert, int certLen, byte[] priKey, int priKeyLen, byte[] kmPriKey, int kmPriKeyLen, byte[] kmCert, int kmCertLen, byte[] pfxPass, int pfxPassLen) throws RSKSWException {
        byte[] pfx = new byte[8192];
        // The native argument order differs from this method's own: the private key comes before
        // the certificate, and kmCert comes before kmPriKey.
        int ret = KSNative.getInstance().pkcs12PFXEncodeEx(pfx, priKey, priKeyLen, cert, certLen, kmCert, kmCertLen, kmPriKey, kmPriKeyLen, pfxPass, pfxPassLen);
        if (ret < 0) {
            throw new RSKSWException(ret);
        } else {
            byte[] t_pfx = new byte[ret];
            System.arraycopy(pfx, 0, t_pfx, 0, ret);
            return t_pfx;
        }
    }

    public byte[] getCert() {
        return this.cert;
    }

    public byte[] getKmCert() {
        return this.kmCert;
    }

    public byte[] getKmKey() {
        return this.kmKey;
    }

    public byte[] getPriKey() {
        return this.priKey;
    }

    /**
     * After this, every getter returns null until another decode succeeds.
     */
    public void reset() {
        this.cert = null;
        this.priKey = null;
        this.kmCert = null;
        this.kmKey = null;
    }
}
