/*
 * Parses a DER-encoded X.509 extensions SEQUENCE from a byte array at a given offset and keeps the
 * contents of the extensions it recognises. The constructor calls dExtensions, which reads the
 * outer SEQUENCE header and then calls dExtension repeatedly, each call starting where the
 * previous one stopped, until the byte count reaches the end of that SEQUENCE. dExtension matches
 * the bytes after each extension's header against OID constants from KSOid, steps over a BOOLEAN
 * if one is present, and copies the OCTET STRING contents into the matching field. Certificate
 * policies are parsed into a KSCertificatePolicies object; the others are kept as raw bytes.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

public final class KSX509Extension {

	  private byte[] authorityKeyIdentifier;

	  private byte[] subjectKeyIdentifier;

	  private byte[] keyUsage;

	  /**
	   * Stays null unless a certificate policies extension was decoded; KSX509Util checks it for
	   * null before most uses.
	   */
	  public KSCertificatePolicies certificatePolicies;

	  private byte[] issuerAltName;

	  public byte[] subjectAltName;

	  private byte[] crlDistributionPoints;

	  private byte[] authorityInfoAccess;

	  /**
	   * Bytes consumed by the constructor's dExtensions call, counted from the offset it was
	   * given.
	   */
	  public int ret;

	  public KSX509Extension(byte[] source, int offset) throws RSKSWException {
	    ret = dExtensions(source, offset);
	  }

	  /**
	   * Decodes one extension at offset and returns how many bytes it moved over, so the caller
	   * can add it to its own running position.
	   */
	  public int dExtension(byte[] source, int offset) throws RSKSWException {
	    int ret = 0;
	    // Reads the extension's own SEQUENCE header; adding its ret makes the OID comparisons
	    // below start at the first content byte.
	    KSDerType doftype = KSDer.dSEQUENCE(source, offset + ret);
	    ret += doftype.ret;

	    KSDerType extnidtype = null;
	    // A zero from byteCompare means the bytes at the current position equal the whole
	    // constant; the position then moves on by the constant's full length, so the next read
	    // starts just after the OID.
	    if (KSDer.byteCompare(KSOid.authorityKeyIdentifier, 0, source, offset + ret,
	        KSOid.authorityKeyIdentifier.length) == 0) {
	      ret += KSOid.authorityKeyIdentifier.length;
	      extnidtype = KSDer.dOCTETSTRING(source, offset + ret);
	      ret += extnidtype.ret;
	      // A new array is filled, so the field does not share the array held by the decoded OCTET
	      // STRING object.
	      authorityKeyIdentifier = new byte[extnidtype.dest.length];
	      System.arraycopy(extnidtype.dest, 0, authorityKeyIdentifier, 0,
	          extnidtype.dest.length);
	    } else if (KSDer.byteCompare(KSOid.subjectKeyIdentifier, 0, source, offset + ret,
	        KSOid.subjectKeyIdentifier.length) == 0) {
	      ret += KSOid.subjectKeyIdentifier.length;
	      extnidtype = KSDer.dOCTETSTRING(source, offset + ret);
	      ret += extnidtype.ret;
	      subjectKeyIdentifier = new byte[extnidtype.dest.length];
	      System.arraycopy(extnidtype.dest, 0, subjectKeyIdentifier, 0,
	          extnidtype.dest.length);
	    } else if (KSDer.byteCompare(KSOid.keyUsage, 0, source, offset + ret,
	        KSOid.keyUsage.length) == 0) {
	      ret += KSOid.keyUsage.length;
	      // 0x01 is the DER tag for BOOLEAN; when present it is decoded only to step over it
	      // before the OCTET STRING.
	      if (source[offset + ret] == 0x01) {
	        ret += KSDer.dBOOLEAN(source, offset + ret).ret;
	      }
	      extnidtype = KSDer.dOCTETSTRING(source, offset + ret);
	      ret += extnidtype.ret;
	      keyUsage = new byte[extnidtype.dest.length];
	      System
	          .arraycopy(extnidtype.dest, 0, keyUsage, 0, extnidtype.dest.length);
	    } else if (KSDer.byteCompare(KSOid.certificatePolicies, 0, source, offset
	        + ret, KSOid.certificatePolicies.length) == 0) {
	      ret += KSOid.certificatePolicies.length;
	      if (source[offset + ret] == 0x01) {
	        ret += KSDer.dBOOLEAN(source, offset + ret).ret;
	      }
	      extnidtype = KSDer.dOCTETSTRING(source, offset + ret);
	      ret += extnidtype.ret;
	      // Only the OCTET STRING contents are passed on; the parsed object replaces any earlier
	      // value.
	      certificatePolicies = new KSCertificatePolicies(extnidtype.dest);
	    } else if (KSDer.byteCompare(KSOid.subjectAltName, 0, source, offset + ret,
	        KSOid.subjectAltName.length) == 0) {
	      ret += KSOid.subjectAltName.length;
	      if (source[offset + ret] == 0x01) {
	        ret += KSDer.dBOOLEAN(source, offset + ret).ret;
	      }
	      extnidtype = KSDer.dOCTETSTRING(source, offset + ret);
	      ret += extnidtype.ret;
	      subjectAltName = new byte[extnidtype.dest.length];
	      System.arraycopy(extnidtype.dest, 0, subjectAltName, 0,
	          extnidtype.dest.length);
	    } else if (KSDer.byteCompare(KSOid.issuerAltName, 0, source, offset + ret,
	        KSOid.issuerAltName.length) == 0) {
	      ret += KSOid.issuerAltName.length;
	      if (source[offset + ret] == 0x01) {
	        ret += KSDer.dBOOLEAN(source, offset + ret).ret;
	      }
	      extnidtype = KSDer.dOCTETSTRING(source, offset + ret);
	      ret += extnidtype.ret;
	      issuerAltName = new byte[extnidtype.dest.length];
	      System.arraycopy(extnidtype.dest, 0, issuerAltName, 0,
	          extnidtype.dest.length);
	    } else if (KSDer.byteCompare(KSOid.crlDistributionPoint, 0, source, offset
	        + ret, KSOid.crlDistributionPoint.length) == 0) {
	      ret += KSOid.crlDistributionPoint.length;
	      if (source[offset + ret] == 0x01) {
	        ret += KSDer.dBOOLEAN(source, offset + ret).ret;
	      }
	      extnidtype = KSDer.dOCTETSTRING(source, offset + ret);
	      ret += extnidtype.ret;
	      crlDistributionPoints = new byte[extnidtype.dest.length];
	      System.arraycopy(extnidtype.dest, 0, crlDistributionPoints, 0,
	          extnidtype.dest.length);

	    } else if (KSDer.byteCompare(KSOid.authorityInfoAccess, 0, source, offset
	        + ret, KSOid.authorityInfoAccess.length) == 0) {
	      ret += KSOid.authorityInfoAccess.length;
	      if (source[offset + ret] == 0x01) {
	        ret += KSDer.dBOOLEAN(source, offset + ret).ret;
	      }
	      extnidtype = KSDer.dOCTETSTRING(source, offset + ret);
	      ret += extnidtype.ret;
	      authorityInfoAccess = new byte[extnidtype.dest.length];
	      System.arraycopy(extnidtype.dest, 0, authorityInfoAccess, 0,
	          extnidtype.dest.length);
	    } else {
	      // An unrecognised extension is skipped by its SEQUENCE content length; with a 2-byte
	      // header and len 10 the method returns 12.
	      ret += doftype.len;
	    }

	    return ret;
	  }

	  /**
	   * Returns the number of bytes consumed from offset, covering the outer header and every
	   * extension read.
	   */
	  public int dExtensions(byte[] source, int offset) throws RSKSWException {
	    int ret = 0;

	    // 'extensions'
	    KSDerType doftype = KSDer.dSEQUENCE(source, offset + ret);
	    // End of the SEQUENCE relative to offset: with a 4-byte header and len 300, maxRet is 304
	    // and the loop stops once ret reaches or passes 304.
	    int maxRet = doftype.len + doftype.ret + ret;
	    ret += doftype.ret;

	    // The do-while runs dExtension at least once, even when the SEQUENCE length is zero.
	    do {
	      int rr = dExtension(source, offset + ret);
	      ret += rr;
            // If the sum overflows int and turns negative, an RSKSWException is thrown rather than
            // reading at a negative index.
            if (offset + ret < 0) {
                throw new RSKSWException(ReqInfoBean.decode(""));
            }
	    } while (ret < maxRet);

	    // ret can be larger than maxRet when the last extension decoded runs past the declared
	    // end.
	    return ret;
	  }
	}
