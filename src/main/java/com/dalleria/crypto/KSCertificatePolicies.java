/*
 * Parses a DER-encoded certificate policies structure by recursive descent: each d* method decodes
 * one element at an offset and returns how many bytes it consumed. The constructor starts at
 * offset 0. dCertificatePolicies loops over policy entries, each of which reads a policy OID and,
 * if bytes remain, a nested qualifier list handled by dPolicyQualifierInfo, dPolicyQualifierId and
 * dQualifier. Decoded values go into the three fields, so each holds the most recent value of its
 * kind and earlier ones are overwritten.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

public final class KSCertificatePolicies {
    /**
     * Bytes of the most recent IA5String qualifier; a SEQUENCE qualifier leaves it unchanged.
     */
    byte[] qualifier;
    /**
     * Content of the most recent policy qualifier OID.
     */
    byte[] qualifierId;
    /**
     * Content of the most recent policy OID.
     */
    byte[] policyId;

    /**
     * Parses the whole input during construction; a malformed structure throws RSKSWException.
     */
    public KSCertificatePolicies(byte[] der) throws RSKSWException {
        this.dCertificatePolicies(der, 0);
    }

    /**
     * Copies oid.len bytes of OID content. The returned oid.ret is added to the caller's position
     * with nothing further, so it covers the whole element.
     */
    public int dCertPolicyId(byte[] der, int offset) throws RSKSWException {
        KSDerType oid = KSDer.dOBJECTIDENTIFIER(der, offset);
        this.policyId = new byte[oid.len];
        System.arraycopy(oid.dest, 0, this.policyId, 0, oid.len);
        return oid.ret;
    }

    /**
     * Steps past the outer SEQUENCE header, then decodes entries until the bytes consumed reach
     * header plus content length. For example, a 2-byte header with 30 content bytes stops once 32
     * bytes past offset are consumed.
     */
    public int dCertificatePolicies(byte[] der, int offset) throws RSKSWException {
        KSDerType sequence = KSDer.dSEQUENCE(der, offset);
        int position = sequence.ret + offset;

        int consumed;
        do {
            position += this.dPolicyInformation(der, position);
            // A negative position is treated as a decode failure.
            if (position < 0) {
                throw new RSKSWException(KSHmacSha.decode(""));
            }

            consumed = position - offset;
        } while(consumed < sequence.len + sequence.ret);

        return consumed;
    }

    /**
     * Reads the policy OID and returns at once if that fills the entry; otherwise the rest is a
     * SEQUENCE of qualifiers, decoded one by one.
     */
    public int dPolicyInformation(byte[] der, int offset) throws RSKSWException {
        KSDerType sequence = KSDer.dSEQUENCE(der, offset);
        int position = sequence.ret + offset;
        int qualifiersStart = position + this.dCertPolicyId(der, position);
        int consumed = qualifiersStart - offset;
        if (consumed >= sequence.len + sequence.ret) {
            return consumed;
        } else {
            KSDerType qualifiers = KSDer.dSEQUENCE(der, qualifiersStart);
            position = qualifiersStart + qualifiers.ret;

            int total;
            do {
                position += this.dPolicyQualifierInfo(der, position);
                if (position < 0) {
                    throw new RSKSWException(KSBigInt.decode(""));
                }

                total = position - offset;
            } while(total < sequence.len + qualifiers.ret);

            return total;
        }
    }

    public int dPolicyQualifierId(byte[] der, int offset) throws RSKSWException {
        KSDerType oid = KSDer.dOBJECTIDENTIFIER(der, offset);
        this.qualifierId = new byte[oid.len];
        System.arraycopy(oid.dest, 0, this.qualifierId, 0, oid.len);
        return oid.ret;
    }

    /**
     * Reads the qualifier OID, then the qualifier, and returns the bytes read from offset without
     * checking them against the SEQUENCE length.
     */
    public int dPolicyQualifierInfo(byte[] der, int offset) throws RSKSWException {
        KSDerType sequence = KSDer.dSEQUENCE(der, offset);
        int position = sequence.ret + offset;
        position += this.dPolicyQualifierId(der, position);
        position += this.dQualifier(der, position);
        return position - offset;
    }

    /**
     * Dispatches on the tag byte: an IA5String is copied into qualifier, a SEQUENCE is skipped
     * whole by adding its header and content length, and any other tag throws.
     */
    public int dQualifier(byte[] der, int offset) throws RSKSWException {
        int tag = KSDer.cint(der[offset]);
        int end;
        // 22 = IA5String, 48 = SEQUENCE
        if (tag == 22) {
            KSDerType ia5String = KSDer.dIA5STRING(der, offset);
            this.qualifier = new byte[ia5String.len];
            System.arraycopy(ia5String.dest, 0, this.qualifier, 0, ia5String.len);
            end = offset + ia5String.ret;
        } else {
            if (tag != 48) {
                throw new RSKSWException(KSHmacSha.decode(""));
            }

            KSDerType sequence = KSDer.dSEQUENCE(der, offset);
            end = offset + sequence.ret;
            end += sequence.len;
        }

        return end - offset;
    }
}
