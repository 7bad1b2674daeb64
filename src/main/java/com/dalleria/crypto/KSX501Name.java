/*
 * Parses a DER-encoded X.501 Name from a byte array into separate attribute fields and builds a
 * comma-joined text form. The constructor reads the outer SEQUENCE header and walks the RDN SETs
 * through dRelativeDistinguishedName, which calls dRdnSequence once per SET until the content
 * length is used up. dRdnSequence matches the attribute OID and pulls its string value through
 * dRdnVal. The total bytes consumed, header included, is kept as nameLen so callers can step past
 * the name and copy its raw encoding. encodeDn runs last and depends on the fields already being
 * filled.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

public final class KSX501Name {
    public static final int OUMAX = 10;
    public byte[] c;
    public byte[] cn;
    public byte[] dc;
    public byte[] e;
    public byte[] l;
    public byte[] o;
    /**
     * Holds organizational-unit values in the order they appear; ouCount is the number of filled
     * slots.
     */
    public byte[][] ou = new byte[OUMAX][];
    public int ouCount;
    public byte[] rdn;
    public byte[] s;
    public byte[] st;
    public byte[] street;
    private byte[] dn;
    /**
     * Bytes from the start of the Name SEQUENCE to the end of its last parsed SET, set by the
     * constructor.
     */
    private int nameLen;

    public KSX501Name(byte[] aEncoded, int aOffset) throws RSKSWException {
        KSDerType dt = KSDer.dSEQUENCE(aEncoded, aOffset);
        int len = dt.len;
        int offset = aOffset + dt.ret;
        offset += dRelativeDistinguishedName(aEncoded, offset, len);
        setNameLen(offset - aOffset);
        encodeDn();
    }

    public int dRdnSequence(byte[] aEncoded, int aOffset) throws RSKSWException {
        KSDerType dt = KSDer.dSET(aEncoded, aOffset);
        int offset = aOffset + dt.ret;
        // Full size of this SET including its header, returned so an unrecognised attribute is
        // skipped whole.
        int len = dt.ret + dt.len;
        dt = KSDer.dSEQUENCE(aEncoded, offset);
        offset += dt.ret;
        // Each branch compares the bytes at offset with a known OID encoding, steps past it, then
        // advances past the value by its length plus two bytes for a one-byte tag and a one-byte
        // length.
        if (KSDer.byteCompare(KSOid.country, 0, aEncoded, offset, KSOid.country.length) == 0) {
            offset += KSOid.country.length;
            this.c = dRdnVal(aEncoded, offset);
            offset += this.c.length + 2;
        } else if (KSDer.byteCompare(KSOid.organizationName, 0, aEncoded, offset, KSOid.organizationName.length) == 0) {
            offset += KSOid.organizationName.length;
            this.o = dRdnVal(aEncoded, offset);
            offset += this.o.length + 2;
        } else if (KSDer.byteCompare(KSOid.organizationalUnit, 0, aEncoded, offset, KSOid.organizationalUnit.length) == 0) {
            offset += KSOid.organizationalUnit.length;
            this.ou[this.ouCount] = dRdnVal(aEncoded, offset);
            offset += this.ou[this.ouCount].length + 2;
            this.ouCount = this.ouCount + 1;
            // The limit is checked after storing, so the tenth organizational unit raises an
            // exception before the array can overflow.
            if (this.ouCount >= OUMAX) {
                throw new RSKSWException(KSBigInt.decodeString(""));
            }
        } else if (KSDer.byteCompare(KSOid.commonName, 0, aEncoded, offset, KSOid.commonName.length) == 0) {
            offset += KSOid.commonName.length;
            this.cn = dRdnVal(aEncoded, offset);
            offset += this.cn.length + 2;
        } else if (KSDer.byteCompare(KSOid.serialNumber, 0, aEncoded, offset, KSOid.serialNumber.length) == 0) {
            offset += KSOid.serialNumber.length;
            this.s = dRdnVal(aEncoded, offset);
            offset += this.s.length + 2;
        } else if (KSDer.byteCompare(KSOid.localityName, 0, aEncoded, offset, KSOid.localityName.length) == 0) {
            offset += KSOid.localityName.length;
            this.l = dRdnVal(aEncoded, offset);
            offset += this.l.length + 2;
        } else if (KSDer.byteCompare(KSOid.stateOrProvinceName, 0, aEncoded, offset, KSOid.stateOrProvinceName.length) == 0) {
            offset += KSOid.stateOrProvinceName.length;
            this.st = dRdnVal(aEncoded, offset);
            offset += this.st.length + 2;
        } else if (KSDer.byteCompare(KSOid.streetAddress, 0, aEncoded, offset, KSOid.streetAddress.length) == 0) {
            offset += KSOid.streetAddress.length;
            this.street = dRdnVal(aEncoded, offset);
            offset += this.street.length + 2;
        } else if (KSDer.byteCompare(KSOid.dnQualifier, 0, aEncoded, offset, KSOid.dnQualifier.length) == 0) {
            offset += KSOid.dnQualifier.length;
            this.rdn = dRdnVal(aEncoded, offset);
            offset += this.rdn.length + 2;
        } else if (KSDer.byteCompare(KSOid.domainComponent, 0, aEncoded, offset, KSOid.domainComponent.length) == 0) {
            offset += KSOid.domainComponent.length;
            this.dc = dRdnVal(aEncoded, offset);
            offset += this.dc.length + 2;
        } else if (KSDer.byteCompare(KSOid.emailAddress, 0, aEncoded, offset, KSOid.emailAddress.length) == 0) {
            offset += KSOid.emailAddress.length;
            this.e = dRdnVal(aEncoded, offset);
            offset += this.e.length + 2;
        } else {
            // Unknown attribute: skip the whole SET
            return len;
        }
        return offset - aOffset;
    }

    public byte[] dRdnVal(byte[] aEncoded, int aOffset) throws RSKSWException {
        byte[] val = null;
        int offset = aOffset + 1;
        // Accepts only PrintableString (19), UTF8String (12), IA5String (22) and TeletexString
        // (20) tags with a single-byte length; a length byte of 0x80 or above is negative as a
        // Java byte and is rejected, as is one that runs past the array end.
        if (aOffset >= 0 && offset < aEncoded.length && (aEncoded[aOffset] == 19 || aEncoded[aOffset] == 12 || aEncoded[aOffset] == 22 || aEncoded[aOffset] == 20)) {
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

    /**
     * Returns the total bytes consumed across the SETs; the loop stops as soon as that total
     * reaches aLen.
     */
    public int dRelativeDistinguishedName(byte[] aEncoded, int aOffset, int aLen) throws RSKSWException {
        int pos = 0;
        do {
            pos += dRdnSequence(aEncoded, aOffset + pos);
            if (pos >= aLen) {
                break;
            }
        } while (pos >= 0);
        return pos;
    }

    /**
     * Joins cn, each organizational unit, o and c with commas using the platform default charset.
     * If cn, o or c was never set, building a String from null throws, and the catch leaves dn
     * null instead of failing the parse.
     */
    public void encodeDn() throws RSKSWException {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("");
            sb.append(new String(this.cn));
            sb.append(',');
            for (int i = 0; i < this.ouCount; i++) {
                sb.append("");
                sb.append(new String(this.ou[i]));
                sb.append(',');
            }
            sb.append("");
            sb.append(new String(this.o));
            sb.append(',');
            sb.append("");
            sb.append(new String(this.c));
            this.dn = sb.toString().getBytes();
        } catch (Exception e) {
            this.dn = null;
        }
    }

    public byte[] getC() {
        return this.c;
    }

    public byte[] getCn() {
        return this.cn;
    }

    public byte[] getDc() {
        return this.dc;
    }

    public byte[] getDn() {
        return this.dn;
    }

    public byte[] getE() {
        return this.e;
    }

    public byte[] getL() {
        return this.l;
    }

    public int getNameLen() {
        return this.nameLen;
    }

    public byte[] getO() {
        return this.o;
    }

    /**
     * Returns the backing array of length OUMAX; only the first ouCount entries hold values.
     */
    public byte[][] getOu() {
        return this.ou;
    }

    public byte[] getRdn() {
        return this.rdn;
    }

    public byte[] getS() {
        return this.s;
    }

    public byte[] getSt() {
        return this.st;
    }

    public byte[] getStreet() {
        return this.street;
    }

    public void setNameLen(int nameLen) {
        this.nameLen = nameLen;
    }
}
