/*
 * Adds accessors to KSX509 that turn the parsed certificate fields it inherits into strings and
 * byte arrays: issuer and subject names, validity dates, serial number, public key, policies and
 * version. Distinguished names are built by getDn, getDnByteArray and getDnUtf8 from a KSX501Name
 * in one order: cn, then the ou entries from last to first, then o, then c, joined by separator.
 * Dates from notBefore and notAfter are split by position, and the split depends on whether the
 * text is 15 characters long. The byte[] constructor has the superclass parse the certificate and
 * keeps a private copy of it for getCert and getPEMCert.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public final class KSX509Util extends KSX509 {

	  /**
	   * These separator and prefix fields are set only here, so every DN this class builds uses
	   * the same values.
	   */
	  private String separator = "";
	  private String headerPrefix = "";
	  private String ouPrefix = "";
	  private String oPrefix = "";
	  private String cPrefix = "";

	  /**
	   * Null unless the byte[] constructor was used.
	   */
	  private byte[] certificate = null;

	  /**
	   * Returns the stored array itself, so a caller writing into it changes what later calls see.
	   */
	  public byte[] getCert() {
		  return this.certificate;
	  }

      /**
       * May return null when the name has no cn; nothing in this body throws the declared
       * exception.
       */
      public byte[] getCn(KSX501Name name) throws UnsupportedEncodingException {
          return name.cn;
      }

      /**
       * A missing cn gives "" instead of null; the bytes are decoded with the platform default
       * charset.
       */
      public String getCname(KSX501Name name) throws UnsupportedEncodingException {
      	byte[] cname = this.getCn(name);
      	if (cname == null) {
      	    return "";
      	}

	    	return new String(cname);
      }

      /**
       * Type 0 returns notAfter as raw text; types 1 to 3 reformat it through getInnerDate with a
       * separator from KSBigInt.decodeString; any other value returns "".
       */
      public String getDateAfter(int dateType) {
          String date = "";

          switch (dateType) {
                  case 0:
                          date = new String(notAfter);
                          break;
                  case 1:
                          date = this.getInnerDate(new String(notAfter), KSBigInt.decodeString(""));
                          break;
                  case 2:
                          date = this.getInnerDate(new String(notAfter), KSBigInt.decodeString(""));
                          break;
                  case 3:
                          date = this.getInnerDate(new String(notAfter), KSBigInt.decodeString(""));
                          break;
          }

          return date;
      }

      /**
       * Same selection as getDateAfter, applied to notBefore.
       */
      public String getDateBefore(int dateType) {
          String date = "";

          switch (dateType) {
                  case 0:
                          date = new String(notBefore);
                          break;
                  case 1:
                          date = this.getInnerDate(new String(notBefore), KSBigInt.decodeString(""));
                          break;
                  case 2:
                          date = this.getInnerDate(new String(notBefore), KSBigInt.decodeString(""));
                          break;
                  case 3:
                          date = this.getInnerDate(new String(notBefore), KSBigInt.decodeString(""));
                          break;
          }

          return date;
      }

      /**
       * The method for dn name
       */
      public String getDn(KSX501Name name) {
        // Builds the text DN with the default charset; cn, o and c go through part, so a missing
        // one appears as "null" instead of failing.
        StringBuffer dn = new StringBuffer();

        dn.append("" + new String(part(name.cn)) + separator);

        // Iterates from the last OU to the first: with ou entries A then B, the result reads cn,
        // B, A, o, c with separator between them.
        for(int i = name.ouCount - 1; i >= 0; i--) {
          dn.append("" + new String(name.ou[i]) + separator);
        }

        dn.append("" + new String(part(name.o)) + separator);
        dn.append("" + new String(part(name.c)));

        // Locality and state are appended after c only when present, each with a label from
        // KSBigInt.decodeString.
        if(name.l != null) {
          dn.append(separator + KSBigInt.decodeString("") + new String(name.l));
        }

        if(name.st != null) {
          dn.append(separator + KSBigInt.decodeString("") + new String(name.st));
        }

        return dn.toString();
      }

      /**
       * The method for dn name byte[] type
       */
      public byte[] getDnByteArray(KSX501Name name) throws UnsupportedEncodingException {

        // The buffer size is computed first from the default-charset byte lengths of every part
        // that is copied below.
        int size = headerPrefix.getBytes().length + part(name.cn).length + oPrefix.getBytes().length + part(name.o).length
            + cPrefix.getBytes().length + part(name.c).length + 2 * separator.getBytes().length;
        for(int i = name.ouCount - 1; i >= 0; i--) {
          size = size + ouPrefix.getBytes().length + name.ou[i].length + separator.getBytes().length;
        }
        byte[] copychar = new byte[size];
        int idx = 0;

        // Each part is copied at idx and idx then moves forward by that part's length, so parts
        // are laid out back to back in the same order as getDn.
        System.arraycopy(headerPrefix.getBytes(), 0, copychar, idx, headerPrefix.getBytes().length);
        idx = idx + headerPrefix.getBytes().length;

        System.arraycopy(part(name.cn), 0, copychar, idx, part(name.cn).length);
        idx = idx + part(name.cn).length;

        System.arraycopy(separator.getBytes(), 0, copychar, idx, separator.getBytes().length);
        idx = idx + separator.getBytes().length;

        for(int i = name.ouCount - 1; i >= 0; i--) {

          System.arraycopy(ouPrefix.getBytes(), 0, copychar, idx, ouPrefix.getBytes().length);
          idx = idx + ouPrefix.getBytes().length;

          System.arraycopy(name.ou[i], 0, copychar, idx, name.ou[i].length);
          idx = idx + name.ou[i].length;

          System.arraycopy(separator.getBytes(), 0, copychar, idx, separator.getBytes().length);
          idx = idx + separator.getBytes().length;

        }

        System.arraycopy(oPrefix.getBytes(), 0, copychar, idx, oPrefix.getBytes().length);
        idx = idx + oPrefix.getBytes().length;

        System.arraycopy(part(name.o), 0, copychar, idx, part(name.o).length);
        idx = idx + part(name.o).length;

        System.arraycopy(separator.getBytes(), 0, copychar, idx, separator.getBytes().length);
        idx = idx + separator.getBytes().length;

        System.arraycopy(cPrefix.getBytes(), 0, copychar, idx, cPrefix.getBytes().length);
        idx = idx + cPrefix.length();

        System.arraycopy(part(name.c), 0, copychar, idx, part(name.c).length);
        idx = idx + part(name.c).length;

        // The result is cut to idx, the count of bytes actually written, so any unused space in
        // copychar is dropped.
        byte[] result = new byte[idx];

        System.arraycopy(copychar, 0, result, 0, result.length);
        return result;
      }

      /**
       * The method for dn name UTF-8
       */
      public String getDnUtf8(KSX501Name name) throws UnsupportedEncodingException {
        // Same order as getDn, but every part is decoded as UTF-8 and locality and state are left
        // out.
        StringBuffer dn = new StringBuffer();

        dn.append("" + toUtf8(name.cn) + separator);

        // OU entries also go through toUtf8 here, so a null entry prints as "null".
        for(int i = name.ouCount - 1; i >= 0; i--) {
          dn.append("" + toUtf8(name.ou[i]) + separator);
        }

        dn.append("" + toUtf8(name.o) + separator);
        dn.append("" + toUtf8(name.c));

        return dn.toString();
      }

      // Decodes a name part as UTF-8; a missing part is written as "null".
      private static String toUtf8(byte[] value) throws UnsupportedEncodingException {
        return value == null ? "null" : new String(value, "UTF-8");
      }

      // A missing name part is written as "null", as toUtf8 writes it.
      private static byte[] part(byte[] value) {
        return value == null ? "null".getBytes() : value;
      }

      /**
       * A 15-character value is read with a four-digit year at positions 0 to 3, month at 4 and 5
       * and day at 6 and 7; any other length is read with a two-digit year prefixed by
       * KSBigInt.decodeString's result, month at 2 and 3 and day at 4 and 5. Input shorter than 6
       * characters throws StringIndexOutOfBoundsException.
       */
      public String getInnerDate(String dateStr, String symbolOfDate) {
            String tempYear  = "";
            String tempMonth = "";
            String tempDay   = "";
            String tempWhole = "";

            if(dateStr.length() == 15) {
                    tempYear  = dateStr.substring(0, 4);
                    tempMonth = dateStr.substring(4, 6);
                    tempDay   = dateStr.substring(6, 8);
            } else {
                    tempYear  = KSBigInt.decodeString("") + dateStr.substring(0, 2);
                    tempMonth = dateStr.substring(2, 4);
                    tempDay   = dateStr.substring(4, 6);
            }

            tempWhole = tempYear + KSBigInt.decodeString("") + tempMonth + KSBigInt.decodeString("") + tempDay;

            return tempWhole;
      }


      public byte[] getIssuerDer() {
          return issuer;
      }

      public String getIssuerDn() {
          return getDn(issuerName);
      }

      /**
       * The declared UnsupportedEncodingException is turned into a null result.
       */
      public byte[] getIssuerDnByteArray() {

            byte[] cname = null;

            try {
                  cname = this.getDnByteArray(issuerName);
            } catch (UnsupportedEncodingException e) {
                  return null;
            }

            return cname;
      }

      public String getIssuerDnUtf8() {
            String cname = null;

            try {
                cname = this.getDnUtf8(issuerName);
            } catch (UnsupportedEncodingException e) {
                  return null;
            }

            return cname;
      }

      /**
       * A missing issuer cn gives "".
       */
      public String getIssuerNameOnly() {
          if (issuerName.cn == null) {
              return "";
          }
          return new String(issuerName.cn);
      }

      public String getIssuerOrg() throws UnsupportedEncodingException {
    	  return getOrg(issuerName);
      }

	/**
	 * Splits notAfter into year, month, day, hour, minute and second using the same length rule as
	 * getInnerDate, parses each with Integer.parseInt and lets the translator format them; any
	 * non-digit field throws NumberFormatException.
	 */
	public String getNotAfter() {
		String date = this.getDateAfter(0);
		String year = "";
		String month = "";
		String day = "";
		String hour = "";
		String min = "";
		String sec = "";

		if (date.length() == 15) {
			year = date.substring(0, 4);
			month = date.substring(4, 6);
			day = date.substring(6, 8);
			hour = date.substring(8, 10);
			min = date.substring(10, 12);
			sec = date.substring(12, 14);
		}
		else {
			year = KSBigInt.decodeString("") + date.substring(0, 2);
			month = date.substring(2, 4);
			day = date.substring(4, 6);
			hour = date.substring(6, 8);
			min = date.substring(8, 10);
			sec = date.substring(10, 12);
		}

            int iyear=Integer.parseInt(year);
            int imonth=Integer.parseInt(month);
            int iday=Integer.parseInt(day);
            int ihour=Integer.parseInt(hour);
            int imin=Integer.parseInt(min);
            int isec=Integer.parseInt(sec);
            

            return RSKSWUtils.getTranslator().TranslateDate(iyear,imonth,iday,ihour,imin,isec);
	}

    /**
     * Turns OID content bytes into dotted text. Each byte gives 7 bits, and a clear high bit ends
     * a number. Bytes 2A 86 48 give 42, which splits into "1.2", then 6*128+72 = 840, so the
     * result is "1.2.840".
     */
    public String getOID(byte[] data)
    {
        StringBuffer objId = new StringBuffer();
        long value = 0;

        BigInteger bigValue = null;
        boolean first = true;

        for (int i = 0; i != data.length; ++i)
        {
            int b = data[i] & 0xff;

            // Below 2^55, value*128 plus 7 bits stays within a long; from there on the number is
            // built up in a BigInteger.
            if (value < 0x80000000000000L)
            {
                value = value * 128 + (b & 0x7f);
                if ((b & 0x80) == 0)             // end of number reached
                {
                    if (first)
                    {
                        // The first number holds two arcs: under 40 gives 0, under 80 gives 1 and
                        // subtracts 40, and anything larger gives 2 and subtracts 80.
                        int firstArc = (int) value / 40;
                        if (firstArc == 0)
                        {
                            objId.append('0');
                        }
                        else if (firstArc == 1)
                        {
                            objId.append('1');
                            value -= 40;
                        }
                        else
                        {
                            objId.append('2');
                            value -= 80;
                        }
                        first = false;
                    }

                    objId.append('.');
                    objId.append(value);
                    value = 0;
                }
            }
            else
            {
                if (bigValue == null)
                {
                    bigValue = BigInteger.valueOf(value);
                }
                bigValue = bigValue.shiftLeft(7);
                bigValue = bigValue.or(BigInteger.valueOf(b & 0x7f));
                if ((b & 0x80) == 0)
                {
                    objId.append('.');
                    objId.append(bigValue);
                    bigValue = null;
                    value = 0;
                }
            }
        }

        // A trailing byte with its high bit set adds no output, because its number is never ended.
        return objId.toString();
    }

    /**
     * Requires a decoded certificate policies extension; with none, reading policyId throws
     * NullPointerException.
     */
    public byte[] getOIDBytes() {
        return extensions.certificatePolicies.policyId;
    }

    /**
     * Decodes o with the default charset; a null o throws NullPointerException.
     */
    public String getOrg(KSX501Name name) throws UnsupportedEncodingException {
      return new String(name.o);
    }

    /**
     * chInsert follows every OU, including the last: with entries A then B and ",", the result is
     * "B,A,".
     */
    public String getOu(KSX501Name name, String chInsert) {
      StringBuffer dn = new StringBuffer();

      for(int i = name.ouCount - 1; i >= 0; i--) {
        dn.append("" + new String(name.ou[i]) + chInsert);
      }

      return dn.toString();
    }

            public String getPEMCert() throws RSKSWException {
                return KSPem.encode("", certificate);
            }

    public KSPkcs1PublicKey getPkcs1PublicKey() throws RSKSWException {
        return new KSPkcs1PublicKey(subjectPublicKey);
    }

    /**
     * When there is no policies extension, the translator is given null.
     */
    public String getPolicy() throws RSKSWException {
        byte[] policyId = null;
        if (extensions.certificatePolicies != null) {
            policyId = extensions.certificatePolicies.policyId;
        }
        return RSKSWUtils.getTranslator().TranslatePolicy(policyId);
    }

    /**
     * Lowercase hex of the raw policy identifier bytes, or "" when there is no policies extension.
     */
    public String getPolicyCode() {
        if (extensions.certificatePolicies == null) {
            return "";
        }

        return KSHex.encodeLower(extensions.certificatePolicies.policyId);
    }

    /**
     * Dotted form of the same identifier bytes, produced by getOID.
     */
    public String getPolicyOID() {
        if (extensions.certificatePolicies == null) {
            return "";
        }

        return getOID(extensions.certificatePolicies.policyId);
    }


      public byte[] getPublickeyDer() {
          return subjectPublicKey;
      }

      /**
       * The current time's default-charset bytes are compared with notAfter by
       * RSKSWUtils.diffTime, which produces the result.
       */
      public int getRemain(String CurrentTime) {
          return RSKSWUtils.diffTime(CurrentTime.getBytes(), notAfter);
      }

      public byte[] getSerialNumberDer() {
          return serialNumberEncoded;
      }

      public String getSerialNumberHex() {
          return KSHex.encodeLower(serialNumber);
      }

      /**
       * Decimal text of serialNumberValue, while getSerialNumberHex gives the hex of serialNumber.
       */
      public String getSerialNumberInt() {
          return new String("" + serialNumberValue);
      }

      public String getSignatureAlgorithm() {
          return signatureAlgorithm;
      }

      /**
       * Returns the raw extension contents, or null when the certificate had no subject
       * alternative name.
       */
      public byte[] getSubjectAltName() {
          return extensions.subjectAltName;
      }

      public byte[] getSubjectDer() {
          return subjectName;
      }

      public String getSubjectDn() {
          return getDn(subject);
      }

      public byte[] getSubjectDnByteArray() {
          byte[] cname = null;

          try {
                cname = this.getDnByteArray(subject);
          } catch (UnsupportedEncodingException e) {
                return null;
          }

          return cname;
      }

      public String getSubjectDnUtf8() {
            String cname = null;

            try {
                cname = this.getDnUtf8(subject);
            } catch (UnsupportedEncodingException e) {
                   return null;
              }

              return cname;
      }

      public String getSubjectNameOnly() {
          if (subject.cn == null) {
              return "";
          }
          return new String(subject.cn);
      }

      public String getSubjectOrg() throws UnsupportedEncodingException {
          return getOrg(subject);
      }

      /**
       * getOu leaves sep after the last OU, and the substring removes that one trailing copy.
       */
      public String getSubjectOu() {
          String sep = "";
          String ou = getOu(subject, sep);
          return ou.substring(0, ou.length() - sep.length());
      }

      public String getSubjectPublicKey() {
          return KSHex.encodeLower(subjectPublicKey);
      }

      public byte[] getSubjectPublicKeyDer() {
          return subjectPublicKey;
      }

      public byte[] getSubjectPublicKey_ByteArray() {
          return subjectPublicKey;
      }

      /**
       * The version number is appended to a prefix from KSBigInt.decodeString.
       */
      public String getVersion() {
          return new String(new String(KSBigInt.decodeString("") + version));
      }

      /**
       * Returns the last cutLength bytes of the subject alternative name contents: with 50 bytes
       * and cutLength 20, bytes 30 to 49 are copied. No extension gives an empty array.
       */
      public byte[] getVidMsg() {
          byte[] vid = getSubjectAltName();
          if (vid == null) {
              return "".getBytes();
          }

          int cutLength = 0;

          // cutLength becomes 20 or 32 depending on the signature algorithm text, and stays 0,
          // giving an empty array, when neither comparison holds.
          if (getSignatureAlgorithm() == "") {
              cutLength = 20;
          }
          else if (getSignatureAlgorithm() == "") {
              cutLength = 32;
          }

          byte[] cutVid = new byte[cutLength];

          System.arraycopy(vid, vid.length - cutLength, cutVid, 0, cutLength);


          return cutVid;
      }

      /**
       * True when the issuer organisation equals "" or one of the strings from
       * KSBigInt.decodeString; false otherwise or if decoding throws.
       */
      public boolean isGPKI() {
          boolean bool = false;

          try {
                  String popOrg = this.getIssuerOrg();


                  if (!KSBigInt.decodeString("").equals(popOrg) && !"".equals(popOrg)
                                  && !KSBigInt.decodeString("").equals(popOrg)
                                  && !KSBigInt.decodeString("").equals(popOrg)) {
                          bool = false;
                  } else {
                          bool = true;
                  }

          } catch (UnsupportedEncodingException e){
                 return false;
          }

          return bool;
      }

      /**
       * The method for Subject ou name
       */
      public String getSubjectOu(String ouName, String chInsert)
                                                                                throws UnsupportedEncodingException {

                // ouName does not affect the result; OUs come back from last to first, each
                // followed by chInsert.
                return getOu(subject, chInsert);

        }

      /**
       * The method for Subject ou name
       */
      public String getSubjectOu(String chInsert)
                                                                               throws UnsupportedEncodingException {

        // In the three-argument getOu the third parameter is placed after each OU, so chInsert
        // fills that role here.
        return getOu(subject, "", chInsert);

      }

    /**
     * Same loop as the two-argument getOu, but the text placed after each OU is the third
     * parameter.
     */
    public String getOu(KSX501Name name, String chInsert, String ouName) throws UnsupportedEncodingException {
      StringBuffer dn = new StringBuffer();

      for(int i = name.ouCount - 1; i >= 0; i--) {
        dn.append("" + new String(name.ou[i]) + ouName);
      }

      return dn.toString();
    }

    /**
     * certificate stays null, so getCert returns null.
     */
    public KSX509Util() {
    }

      /**
       * The superclass parses the certificate first; if it throws, no copy is stored.
       */
      public KSX509Util(byte[] certificate) throws RSKSWException {
	    	super(certificate);

	    	// The copy keeps later changes to the caller's array out of getCert and getPEMCert.
	    	this.certificate = new byte[certificate.length];
	    	System.arraycopy(certificate, 0, this.certificate, 0, certificate.length);
      }
  }
