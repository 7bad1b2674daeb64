/*
 * Runs certificate issuance and update sessions against a CA server, using KSNative to build and
 * parse each protocol message and KSNet to carry it over a length-prefixed TCP framing. issue and
 * issueWithExKeypair go through issueSession, and update follows the same pattern: native init,
 * then three rounds of building a message, sending it and reading the reply, then native
 * finalisation. The final native result selects saveCert or saveKmCert, which pull the issued
 * material out of the native state and persist it through RSKSWCertManager. Instance fields hold
 * the open connection (net), the CA type checked by sendPacket, and the fetched certificates and
 * keys. The split API must be called in order: updateWithExkeypair_init, then sendPKIMessage and
 * recvPKIMessage as needed, then updateWithExkeypair_final.
 */
package com.dalleria.crypto;

import android.content.Context;

import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWLog;
import com.dalleria.ksw.RSKSWSidManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * An instance keeps one connection and one CA type at a time, so overlapping sessions on the same
 * instance would overwrite each other's net and caType.
 */
public final class KSCmp
{
  /**
   * Returned by getLastError; the methods shown here report failures in their result tables
   * instead of assigning this field.
   */
  private int lastError;
  /**
   * Connection for the current session; it is opened by issueSession, update or
   * updateWithExkeypair_init and closed by the finalising step or by errorResult.
   */
  private KSNet net;
  /**
   * The next four fields are filled by saveCert or saveKmCert from the native session state just
   * before they are persisted.
   */
  private byte[] kmCert;
  private byte[] kmKey;
  private byte[] userCert;
  /**
   * CA type for the current session, set before any connection is opened; sendPacket refuses to
   * frame a message unless this matches one of the supported CA constants.
   */
  private int caType;
  /**
   * Public copy of the user key last fetched by saveCert or saveKmCert.
   */
  public byte[] key;
  public String certPath;
  public static int DEFAULT = 0;

  public static int BIO = 4096;
  public static int BIO_FINGERPRINT = 4128;
  
  /**
   * CA identifiers passed as ca or kmKeyInfo; values 300 to 399 are all treated as the SIGNKOREA
   * family by IS_SIGNKOREA.
   */
  public static final int CMP_CA_ZENVETIA = 400;
  public static final int CMP_CA_YESSIGN = 200;
  public static final int CMP_CA_SIGNKOREA = 300;
  public static final int CMP_CA_SIGNKOREA_4BANK = 310;
  
  /**
   * True for CA values 300 through 399. For example, 310 gives 10 and counts, while 400 gives 100,
   * is rejected, and is handled as ZENVETIA instead.
   */
  public static final boolean IS_SIGNKOREA(int _ca)
  {
    int caType = _ca - CMP_CA_SIGNKOREA;
    if ((caType >= 0) && (caType < 100))
      return true;
    return false;
  }

  public static final int CMP_CA_INITECH = 600;

  public static final int NEW = 1;

  public static final int RECOVERY = 2;

  /**
   * Flag byte values for the framing header; sendPacket writes only PKIMSG (0), and readPacket
   * reads the flag without checking it.
   */
  public static final byte CMP_TCPFLAG_PKIMSG = 0;

  public static final byte CMP_TCPFLAG_POLLREP = 1;

  public static final byte CMP_TCPFLAG_POLLREQ = 2;

  public static final byte CMP_TCPFLAG_NEGPOLLREP = 3;

  public static final byte CMP_TCPFLAG_PARTIALMSGREP = 4;

  public static final byte CMP_TCPFLAG_FINALMSGREP = 5;

  public static final byte CMP_TCPFLAG_ERRORMSGREP = 6;

  /**
   * Body type numbers; those in cmpBodyType give the label that is added to error messages when a
   * send or receive fails for that operation.
   */
  public static final int CMP_BODYTYPE_IR = 0;

  public static final int CMP_BODYTYPE_IP = 1;

  public static final int CMP_BODYTYPE_KUR = 7;

  public static final int CMP_BODYTYPE_KUP = 8;

  public static final int CMP_BODYTYPE_KRR = 9;

  public static final int CMP_BODYTYPE_KRP = 10;

  public static final int CMP_BODYTYPE_RR = 11;

  public static final int CMP_BODYTYPE_RP = 12;

  public static final int CMP_BODYTYPE_CONF = 19;

  public static final int CMP_BODYTYPE_GENM = 21;

  public static final int CMP_BODYTYPE_GENP = 22;

  public static final int CMP_BODYTYPE_ERROR = 23;

  /**
   * Static, so every constructor call refills the same shared table; repeated puts with the same
   * keys overwrite the earlier entries.
   */
  public static Hashtable cmpBodyType = new Hashtable();
  /**
   * Not read in this class; saveCert and saveKmCert call RSKSWCertManager.getInstance(context)
   * directly.
   */
  RSKSWCertManager certManager = null;

  /**
   * Populates cmpBodyType with a label for each body type. sendPKIMessage and recvPKIMessage look
   * these labels up by operation number, so an operation without an entry gets the text null in
   * its error message.
   */
  public KSCmp()
  {
    String prefix = RSKSWSidManager.decodeString("");
    cmpBodyType.put(CMP_BODYTYPE_IR, prefix + RSKSWSidManager.decodeString(""));
    cmpBodyType.put(CMP_BODYTYPE_IP, prefix + RSKSWSidManager.decodeString(""));
    cmpBodyType.put(CMP_BODYTYPE_KUR, prefix + RSKSWSidManager.decodeString(""));
    cmpBodyType.put(CMP_BODYTYPE_KUP, prefix + RSKSWSidManager.decodeString(""));
    cmpBodyType.put(CMP_BODYTYPE_KRR, prefix + RSKSWSidManager.decodeString(""));
    cmpBodyType.put(CMP_BODYTYPE_KRP, prefix + RSKSWSidManager.decodeString(""));
    cmpBodyType.put(CMP_BODYTYPE_RR, prefix + RSKSWSidManager.decodeString(""));
    cmpBodyType.put(CMP_BODYTYPE_RP, prefix + RSKSWSidManager.decodeString(""));
    cmpBodyType.put(CMP_BODYTYPE_CONF, prefix + RSKSWSidManager.decodeString(""));
    cmpBodyType.put(CMP_BODYTYPE_GENM, prefix + RSKSWSidManager.decodeString(""));
    cmpBodyType.put(CMP_BODYTYPE_GENP, prefix + RSKSWSidManager.decodeString(""));
    cmpBodyType.put(CMP_BODYTYPE_ERROR, prefix + RSKSWSidManager.decodeString(""));
  }

  /**
   * Reads one framed reply from net. The 4-byte length counts the flag byte, so one is subtracted
   * before the payload is read. Example: header 00 00 01 00 plus a flag gives length 256, and 255
   * payload bytes are then read.
   */
  private byte[] readPacket() throws RSKSWException, IOException
  {
    byte[] tmp = new byte[5];

    // 5-byte header: big-endian length (payload plus flag byte), then the flag byte
    this.net.readFully(tmp);
    // Each byte is masked after shifting so that sign extension of negative bytes cannot spill
    // into the higher bits.
    int length = ((tmp[0] << 24 & 0xFF000000) + (tmp[1] << 16 & 0xFF0000) + (tmp[2] << 8 & 0xFF00) + (tmp[3] & 0xFF));

    // Rejects a zero or negative length and any frame over 32768 bytes before allocating. A length
    // of exactly 1 gives an empty payload.
    if ((length < 1) || (length > 32768))
    {
      throw new RSKSWException(RSKSWSidManager.decodeString("") + length);
    }

    length--;

    byte[] in = new byte[length];
    this.net.readFully(in);

    return in;
  }

  /**
   * Frames a message for net. Example: a 300-byte message gives length 301, header bytes 00 00 01
   * 2D plus flag 0, and a 305-byte packet.
   */
  private void sendPacket(byte[] out) throws RSKSWException, IOException
  {
    int length = out.length + 1;

    byte[] tmp = new byte[5];
    byte[] packet = new byte[out.length + 5];

    // The CA type check runs before anything is written, so a session whose caType was never set
    // to a supported value fails without sending data.
    if ((this.caType != CMP_CA_YESSIGN) && (this.caType != CMP_CA_ZENVETIA) && (!IS_SIGNKOREA(this.caType)) && (this.caType != CMP_CA_INITECH))
    {
      throw new RSKSWException(RSKSWSidManager.decodeString("") + this.caType);
    }

    tmp[0] = ((byte)(length >>> 24 & 0xFF));
    tmp[1] = ((byte)(length >>> 16 & 0xFF));
    tmp[2] = ((byte)(length >>> 8 & 0xFF));
    tmp[3] = ((byte)(length & 0xFF));

    // TCP flag: PKI message
    tmp[4] = 0;

    // Header and payload are joined into one array so that net.write sends them in a single call.
    System.arraycopy(tmp, 0, packet, 0, 5);

    System.arraycopy(out, 0, packet, 5, out.length);

    this.net.write(packet);
  }

  /**
   * Builds a readable error text. For codes that IS_RSKSW_CMP_ERR marks as protocol errors, the
   * native message buffer is used. Otherwise the code and the caller's type label are joined into
   * the text.
   */
  public String cmpErrMsg(int error, String type)
  {
    if (RSKSWException.IS_RSKSW_CMP_ERR(error))
    {
      // The native side fills a fixed 1024-byte buffer; trim strips the trailing zero bytes,
      // because String.trim removes characters at or below a space.
      byte[] message = new byte[1024];
      KSNative.getInstance().cmpGetErrMsg(message);
      try {
        return new String(message, RSKSWSidManager.decodeString("")).trim();
      } catch (UnsupportedEncodingException e) {
        RSKSWLog.printStackTrace(e);
        return null;
      }
    }

    return RSKSWSidManager.decodeString("") + Integer.toString(error) + RSKSWSidManager.decodeString("") + type;
  }

  /**
   * Resets the native session context; issueSession and update call this after the save step,
   * whether the save succeeded or not.
   */
  public void cmpInitCtx()
  {
    KSNative.getInstance().cmpInitCtx();
  }

  /**
   * The helpers below share one pattern: the native call writes into a fixed buffer and returns a
   * length, or a negative error code that is thrown as RSKSWException. Only the first len bytes
   * are copied out.
   */
  public byte[] cmpPKIProtectionSrc(int operation) throws RSKSWException {
    byte[] buf = new byte[4096];
    int len = KSNative.getInstance().cmp_PKIProtectionSrc(buf, operation);

    if (len < 0)
    {
      throw new RSKSWException(len);
    }
    byte[] pkiProtectionSrc = new byte[len];
    System.arraycopy(buf, 0, pkiProtectionSrc, 0, len);

    return pkiProtectionSrc;
  }

  /**
   * Rejects a null or empty request with -8002 before the native call.
   */
  public byte[] cmpPOPOSignSrc(byte[] certReq) throws RSKSWException
  {
    byte[] buf = new byte[4096];

    if ((certReq == null) || (certReq.length == 0))
    {
      throw new RSKSWException(-8002);
    }

    int len = KSNative.getInstance().cmpPOPOSignSrc(buf, certReq, certReq.length);
    if (len < 0)
    {
      throw new RSKSWException(len);
    }

    byte[] popoSignSrc = new byte[len];
    System.arraycopy(buf, 0, popoSignSrc, 0, len);

    return popoSignSrc;
  }

  /**
   * pkiProtectionSign must be non-null, because its length is read before the native call; the
   * native result is not checked here.
   */
  public void cmpSetPKIProtectionSign(byte[] pkiProtectionSign, int operation) throws RSKSWException
  {
    KSNative.getInstance().cmp_setPKIProtectionSign(pkiProtectionSign, pkiProtectionSign.length, operation);
  }

  /**
   * popoSign must be non-null for the same reason, and no native status is returned to the caller.
   */
  public void cmpSetPOPOSign(byte[] popoSign)
  {
    KSNative.getInstance().cmp_setPOPOSign(popoSign, popoSign.length);
  }

  /**
   * Wraps a raw public key via the native SubjectPublicKeyInfo call, rejecting null or empty input
   * with -8002.
   */
  public byte[] cmpSubjectPublicKeyInfo(byte[] publicKey) throws RSKSWException
  {
    byte[] buf = new byte[4096];

    if ((publicKey == null) || (publicKey.length == 0))
    {
      throw new RSKSWException(-8002);
    }

    int len = KSNative.getInstance().SubjectPublicKeyInfo(buf, publicKey, publicKey.length);
    if (len < 0)
    {
      throw new RSKSWException(len);
    }
    byte[] subjectPublicKeyInfo = new byte[len];
    System.arraycopy(buf, 0, subjectPublicKeyInfo, 0, len);

    return subjectPublicKeyInfo;
  }

  /**
   * The getters below read material from the current native session state into a 2048-byte buffer,
   * so they are only meaningful after a session has been finalised.
   */
  public byte[] getCACertFromServer() throws RSKSWException
  {
    byte[] buf = new byte[2048];
    int len = KSNative.getInstance().cmpGetCaCert(buf);
    if (len < 0)
    {
      throw new RSKSWException(len);
    }
    byte[] caCert = new byte[len];
    System.arraycopy(buf, 0, caCert, 0, len);

    return caCert;
  }

  public String getCmpError()
  {
    byte[] message = new byte[1024];
    KSNative.getInstance().cmpGetErrMsg(message);
    try {
      return new String(message, RSKSWSidManager.decodeString("")).trim();
    } catch (UnsupportedEncodingException e) {
      RSKSWLog.printStackTrace(e);
    }
    return null;
  }

  public byte[] getKmCertFromServer()
    throws RSKSWException
  {
    byte[] buf = new byte[2048];
    int len = KSNative.getInstance().cmpGetKmCert(buf);
    if (len < 0)
    {
      throw new RSKSWException(len);
    }
    byte[] cmpKmCert = new byte[len];
    System.arraycopy(buf, 0, cmpKmCert, 0, len);

    return cmpKmCert;
  }

  public byte[] getKmKeyFromServer()
    throws RSKSWException
  {
    byte[] buf = new byte[2048];
    int len = KSNative.getInstance().cmpGetKmKey(buf);
    if (len < 0)
    {
      throw new RSKSWException(len);
    }
    byte[] kmKey = new byte[len];
    System.arraycopy(buf, 0, kmKey, 0, len);

    return kmKey;
  }

  public int getLastError()
  {
    return this.lastError;
  }

  /**
   * A native length of zero gives an empty array rather than an exception, which is why saveCert
   * checks for an empty result.
   */
  public byte[] getUserCertFromServer()
    throws RSKSWException
  {
    byte[] buf = new byte[2048];
    int len = KSNative.getInstance().cmpGetUserCert(buf);
    if (len < 0)
    {
      throw new RSKSWException(len);
    }
    byte[] userCert = new byte[len];
    System.arraycopy(buf, 0, userCert, 0, len);

    return userCert;
  }

  public byte[] getUserKeyFromServer()
    throws RSKSWException
  {
    byte[] buf = new byte[2048];
    int len = KSNative.getInstance().cmpGetUserKey(buf);
    if (len < 0)
    {
      throw new RSKSWException(len);
    }
    byte[] userKey = new byte[len];
    System.arraycopy(buf, 0, userKey, 0, len);

    return userKey;
  }

  /**
   * Issues with a new key pair and an authorisation value; auth must be non-null, because
   * issueSession reads auth.length before finalising.
   */
  public Hashtable issue(String dn, String refCertDn, byte[] auth, String addr, int port, int ca, int keyType, int keyLen, Context context){
    return issueSession(dn, refCertDn, auth, addr, port, ca, null, null, keyType, keyLen, context);
  }

  /**
   * Passes auth as null. issueSession returns before the auth-based finalisation whenever exCert
   * is non-empty, which leaves that step to the caller.
   */
  public Hashtable issueWithExKeypair(String dn, String refCertDn, String addr, int port, int ca, byte[] exCert, byte[] exKey, int keyType, int keyLen, Context context){
    return issueSession(dn, refCertDn, null, addr, port, ca, exCert, exKey, keyType, keyLen, context);
  }

  /**
   * The native call fills a fixed 20-byte buffer; its return status is not checked, so the caller
   * always gets 20 bytes.
   */
  public byte[] random4Exkey(){
    byte[] random = new byte[20];
    KSNative.getInstance().cmpGetRandom4Exkey(random);
    return random;
  }

  /**
   * Reads one framed reply and hands it to the native parser for the given operation. The returned
   * table is empty on success and holds a status and message on any failure.
   */
  public Hashtable recvPKIMessage(int operation) {
    Hashtable ret = new Hashtable();
    byte[] recvMsg;

    try {
      recvMsg = readPacket();
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      ret.put(RSKSWSidManager.decodeString(""), e.getMessage());

      return ret;
    } catch (RSKSWException e) {
      RSKSWLog.printStackTrace(e);
      ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      ret.put(RSKSWSidManager.decodeString(""), e.getMessage());

      return ret;
    }

    // A negative result is reported with the body-type label from cmpBodyType; a zero or positive
    // result leaves the table empty.
    int res = KSNative.getInstance().cmp_dPKIMessage(recvMsg, recvMsg.length, operation);

    if (res < 0) {
      ret.put(RSKSWSidManager.decodeString(""), Integer.toString(res));
      ret.put(RSKSWSidManager.decodeString(""), cmpErrMsg(res, (String)cmpBodyType.get(operation) + RSKSWSidManager.decodeString("")));
    }

    return ret;
  }

  /**
   * Fetches the user certificate and then the key from native state, storing each in a field
   * before persisting both. The first failure returns a status and message without attempting the
   * later steps.
   */
  public Hashtable saveCert(Context context)
  {
    Hashtable ret = new Hashtable();

    try
    {
      this.userCert = getUserCertFromServer();

      // getUserCertFromServer throws on a negative length, so this branch covers the native call
      // reporting a zero length.
      if ((this.userCert == null) || (this.userCert.length == 0))
      {
        ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
        ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));

        return ret;
      }
    }
    catch (RSKSWException e)
    {
      ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      ret.put(RSKSWSidManager.decodeString(""), e.getMessage());

      return ret;
    }

    try
    {
      this.key = getUserKeyFromServer();

      if ((this.key == null) || (this.key.length == 0))
      {
        ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
        ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));

        return ret;
      }
    }
    catch (RSKSWException e)
    {
      ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      ret.put(RSKSWSidManager.decodeString(""), e.getMessage());

      return ret;
    }

    try
    {
      // Persisting happens only after both the certificate and the key were fetched and found
      // non-empty.
      RSKSWCertManager.getInstance(context).saveCert(this.userCert, this.key);
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      ret.put(RSKSWSidManager.decodeString(""), e.getMessage());

      return ret;
    }

    // Success entries; the callers issueSession and update test the status entry of this table.
    ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
    ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));

    return ret;
  }

  /**
   * Used when the final native result is 2. It fetches the user certificate, the KM certificate,
   * the user key and the KM key in that order. Fields already set stay set if a later fetch fails.
   */
  public Hashtable saveKmCert(Context context)
  {
    Hashtable ret = new Hashtable();
    try
    {
      byte[] serverCert = getUserCertFromServer();
      // The fetched certificate is copied into a separate array before it is stored. Unlike
      // saveCert, no empty-length check is made here.
      byte[] certCopy = new byte[serverCert.length];
      System.arraycopy(serverCert, 0, certCopy, 0, serverCert.length);
      this.userCert = certCopy;
    } catch (RSKSWException e) {
      ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      ret.put(RSKSWSidManager.decodeString(""), e.getMessage());

      return ret;
    }

    try
    {
      this.kmCert = getKmCertFromServer();
    } catch (RSKSWException e) {
      ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      ret.put(RSKSWSidManager.decodeString(""), e.getMessage());

      return ret;
    }

    try
    {
      this.key = getUserKeyFromServer();
    } catch (RSKSWException e) {
      ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      ret.put(RSKSWSidManager.decodeString(""), e.getMessage());

      return ret;
    }

    try
    {
      this.kmKey = getKmKeyFromServer();
    } catch (RSKSWException e) {
      ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      ret.put(RSKSWSidManager.decodeString(""), e.getMessage());

      return ret;
    }

    try
    {
      // The four-argument saveCert persists the user and KM pairs together, so nothing is written
      // unless all four fetches succeeded.
      RSKSWCertManager.getInstance(context).saveCert(this.userCert, this.key, this.kmCert, this.kmKey);
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      ret.put(RSKSWSidManager.decodeString(""), e.getMessage());

      return ret;
    }

    ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
    ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));

    return ret;
  }

  /**
   * Builds the message for the given operation natively into a 6144-byte buffer and sends it over
   * net. The table is empty on success.
   */
  public Hashtable sendPKIMessage(int operation) {
    byte[] buf = new byte[6144];
    Hashtable ret = new Hashtable();

    // Uses the connection and caType set by a prior updateWithExkeypair_init or session start;
    // sendPacket throws on an unsupported caType.
    int len = KSNative.getInstance().cmp_PKIMessage(buf, operation);
    if (len < 0) {
      ret.put(RSKSWSidManager.decodeString(""), Integer.toString(len));
      ret.put(RSKSWSidManager.decodeString(""), cmpErrMsg(len, (String)cmpBodyType.get(operation) + RSKSWSidManager.decodeString("")));

      return ret;
    }
    try
    {
      byte[] tmp = new byte[len];
      System.arraycopy(buf, 0, tmp, 0, len);
      sendPacket(tmp);
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      ret.put(RSKSWSidManager.decodeString(""), e.getMessage());

      return ret;
    } catch (RSKSWException e) {
      RSKSWLog.printStackTrace(e);
      ret.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      ret.put(RSKSWSidManager.decodeString(""), e.getMessage());

      return ret;
    }
    return ret;
  }

  /**
   * Renews a certificate with the previous certificate, its key info and a replacement key pair.
   * The flow is three send-and-receive rounds, then native finalisation, then the save chosen by
   * the final result. Null inputs or an empty address fail before any native or network work.
   */
  public Hashtable update(byte[] prevUserCert, byte[] prevUserKeyInfo, byte[] exKeypair, String addr, int port, int kmKeyInfo, int keyType, Context context)
  {
    Hashtable result = new Hashtable();
    if ((prevUserCert == null) || (prevUserKeyInfo == null)) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));

      return result;
    }
    if (exKeypair == null) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));

      return result;
    }
    // addr must be non-null, because equals is called on it directly.
    if (addr.equals("")) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));

      return result;
    }
    new Integer(port);
    new Integer(kmKeyInfo);
    new Integer(keyType);

    byte[] buf = new byte[6144];
    // kmKeyInfo doubles as the CA type, so sendPacket accepts it only if it is one of the
    // supported CA values.
    this.caType = kmKeyInfo;

    // The eighth and ninth arguments (user key pair) are null and 0 here; updateWithExkeypair_init
    // fills those instead and leaves exKeypair and prevUserKeyInfo empty.
    int len = KSNative.getInstance().cmpUpdateInit(exKeypair, exKeypair.length, prevUserCert, prevUserCert.length, prevUserKeyInfo, prevUserKeyInfo.length, null, 0, kmKeyInfo, keyType);

    if (len < 0) {
      result.put(RSKSWSidManager.decodeString(""), Integer.toString(len));
      result.put(RSKSWSidManager.decodeString(""), cmpErrMsg(len, RSKSWSidManager.decodeString("")));

      return result;
    }

    // The first message is built before connecting, so an init or build failure returns without
    // any socket to close.
    len = KSNative.getInstance().cmpUpdate1(buf);
    if (len < 0) {
      result.put(RSKSWSidManager.decodeString(""), Integer.toString(len));
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString("") + cmpErrMsg(len, RSKSWSidManager.decodeString("")));

      return result;
    }

    byte[] send1m = new byte[len];
    System.arraycopy(buf, 0, send1m, 0, len);
    try
    {
      // Failures from here on return their status directly; this path does not go through
      // errorResult.
      this.net = new KSNet(addr, port);
    } catch (KSNetException e) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
      return result;
    }
    try
    {
      sendPacket(send1m);
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
      return result;
    }
    catch (RSKSWException e) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
      return result;
    }

    byte[] rsp1m = null;
    try
    {
      rsp1m = readPacket();
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
      return result;
    }
    catch (RSKSWException e) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
      return result;
    }

    // Each native step consumes the previous reply and writes the next message into the same
    // shared buffer, so each message is copied out before the buffer is reused.
    len = KSNative.getInstance().cmpUpdate2(buf, rsp1m, rsp1m.length);
    if (len < 0) {
      result.put(RSKSWSidManager.decodeString(""), Integer.toString(len));
      result.put(RSKSWSidManager.decodeString(""), cmpErrMsg(len, RSKSWSidManager.decodeString("")));

      return result;
    }

    byte[] send2m = new byte[len];
    System.arraycopy(buf, 0, send2m, 0, len);
    try
    {
      sendPacket(send2m);
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
      return result;
    }
    catch (RSKSWException e) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
      return result;
    }

    byte[] rsp2m = null;
    try
    {
      rsp2m = readPacket();
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
      return result;
    }
    catch (RSKSWException e) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
      return result;
    }

    len = KSNative.getInstance().cmpUpdate3(buf, rsp2m, rsp2m.length);
    if (len < 0) {
      result.put(RSKSWSidManager.decodeString(""), Integer.toString(len));
      result.put(RSKSWSidManager.decodeString(""), cmpErrMsg(len, RSKSWSidManager.decodeString("")));

      return result;
    }

    byte[] send3m = new byte[len];
    System.arraycopy(buf, 0, send3m, 0, len);
    try
    {
      sendPacket(send3m);
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
      return result;
    }
    catch (RSKSWException e) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
      return result;
    }

    // A result of 1 or 2 selects the save routine below; any other non-negative value is reported
    // as an error.
    len = KSNative.getInstance().cmpFinal();
    if (len < 0) {
      result.put(RSKSWSidManager.decodeString(""), Integer.toString(len));
      result.put(RSKSWSidManager.decodeString(""), cmpErrMsg(len, RSKSWSidManager.decodeString("")));

      return result;
    }
    try
    {
      // The connection is closed before saving, because saving only reads native state and writes
      // locally.
      this.net.close();
    } catch (KSNetException e) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      return result;
    }

    if (len == 1)
      result = saveCert(context);
    else if (len == 2)
      result = saveKmCert(context);
    else {
      RSKSWLog.e(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString("") + len);
      result.put(RSKSWSidManager.decodeString(""), Integer.toString(len));
      result.put(RSKSWSidManager.decodeString(""), cmpErrMsg(len, RSKSWSidManager.decodeString("")));
    }
    // Runs on every path that reaches this point, including a failed save, so the next session
    // starts from a fresh native context.
    cmpInitCtx();

    // Reads the status and message back from the save result; a missing or non-matching status is
    // returned with its message, and otherwise the success entries are written.
    String s1 = (String)result.get(RSKSWSidManager.decodeString(""));
    String s2 = (String)result.get(RSKSWSidManager.decodeString(""));
    if ((s1 == null) || (!s1.equals(RSKSWSidManager.decodeString("")))) {
      result.put(RSKSWSidManager.decodeString(""), s1);
      result.put(RSKSWSidManager.decodeString(""), s2);
      return result;
    }

    result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
    result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));

    return result;
  }

  /**
   * Finishes a session started with updateWithExkeypair_init. It calls the no-argument cmpFinal,
   * closes net, and puts the final native result into the status text instead of saving anything.
   */
  public Hashtable updateWithExkeypair_final(){
    Hashtable result = new Hashtable();

    int len = KSNative.getInstance().cmpFinal();
    if (len < 0) {
      result.put(RSKSWSidManager.decodeString(""), Integer.toString(len));
      result.put(RSKSWSidManager.decodeString(""), cmpErrMsg(len, RSKSWSidManager.decodeString("")));

      return result;
    }

    try
    {
      // Requires net to have been opened by updateWithExkeypair_init.
      this.net.close();
    } catch (KSNetException e) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      return result;
    }
    result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString("") + len);
    result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
    return result;
  }

  /**
   * Starts a split update: it checks inputs, runs native init with the previous certificate and
   * the caller's key pair, and opens the connection. No messages are exchanged here;
   * sendPKIMessage, recvPKIMessage and updateWithExkeypair_final complete the session.
   */
  public Hashtable updateWithExkeypair_init(byte[] prevUserCert, byte[] userKeypair, String addr, int port, int kmKeyInfo, int keyType)
  {
    Hashtable result = new Hashtable();
    if (prevUserCert == null) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));

      return result;
    }
    if (userKeypair == null) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));

      return result;
    }
    if (addr.equals("")) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));

      return result;
    }
    new Integer(port);
    new Integer(kmKeyInfo);
    new Integer(keyType);

    this.caType = kmKeyInfo;
    // Compared with update, the roles are swapped: the exKeypair and prevUserKeyInfo slots are
    // empty and userKeypair fills the last key slot.
    int len = KSNative.getInstance().cmpUpdateInit(null, 0, prevUserCert, prevUserCert.length, null, 0, userKeypair, userKeypair.length, kmKeyInfo, keyType);

    // A native init failure is recorded, but execution continues to the connect step below.
    if (len < 0) {
      result.put(RSKSWSidManager.decodeString(""), Integer.toString(len));
      result.put(RSKSWSidManager.decodeString(""), cmpErrMsg(len, RSKSWSidManager.decodeString("")));
    }
    try {
      this.net = new KSNet(addr, port);
    } catch (KSNetException e) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
    }

    return result;
  }

  /**
   * Shared by issue and issueWithExKeypair. A null exCert or exKey is passed with length 0. Unlike
   * update, the connection opens right after native init, and any later failure goes through
   * errorResult so the connection is closed.
   */
  private Hashtable issueSession(String dn, String refCertDn, byte[] auth, String addr, int port, int ca, byte[] exCert, byte[] exKey, int keyType, int keyLen, Context context){
    Hashtable result = new Hashtable();
    byte[] buf = new byte[3072];

    // Set before any send, because sendPacket checks it on every call.
    this.caType = ca;
    int len = KSNative.getInstance().cmpIssueInit(dn, refCertDn, ca, exCert, exCert==null?0:exCert.length, exKey, exKey==null?0:exKey.length, keyType, keyLen);
    if (len < 0) {
      result.put(RSKSWSidManager.decodeString(""), Integer.toString(len));
      result.put(RSKSWSidManager.decodeString(""), cmpErrMsg(len, RSKSWSidManager.decodeString("")));
      return result;
    }
    try
    {
      this.net = new KSNet(addr, port);
    } catch (KSNetException e) {
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), e.getMessage());
      return result;
    }

    len = KSNative.getInstance().cmpIssue1(buf);
    if (len < 0) {
      return errorResult(Integer.toString(len), cmpErrMsg(len, RSKSWSidManager.decodeString("")));
    }

    byte[] send1 = new byte[len];
    System.arraycopy(buf, 0, send1, 0, len);
    try
    {
      sendPacket(send1);
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      return errorResult(RSKSWSidManager.decodeString(""), e.getMessage());
    }
    catch (RSKSWException e) {
      return errorResult(RSKSWSidManager.decodeString(""), e.getMessage());
    }

    byte[] rsp1 = null;
    try
    {
      rsp1 = readPacket();
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      return errorResult(RSKSWSidManager.decodeString(""), e.getMessage());
    }
    catch (RSKSWException e) {
      return errorResult(RSKSWSidManager.decodeString(""), e.getMessage());
    }

    // keyLen is passed into the second and third native steps as well as to init.
    len = KSNative.getInstance().cmpIssue2(buf, rsp1, rsp1.length, keyLen);
    if (len < 0) {
      return errorResult(Integer.toString(len), cmpErrMsg(len, RSKSWSidManager.decodeString("")));
    }

    byte[] send2 = new byte[len];
    System.arraycopy(buf, 0, send2, 0, len);
    try
    {
      sendPacket(send2);
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      return errorResult(RSKSWSidManager.decodeString(""), e.getMessage());
    }
    catch (RSKSWException e) {
      return errorResult(RSKSWSidManager.decodeString(""), e.getMessage());
    }

    byte[] rsp2 = null;
    try
    {
      rsp2 = readPacket();
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      return errorResult(RSKSWSidManager.decodeString(""), e.getMessage());
    }
    catch (RSKSWException e) {
      return errorResult(RSKSWSidManager.decodeString(""), e.getMessage());
    }

    len = KSNative.getInstance().cmpIssue3(buf, rsp2, rsp2.length, keyLen);
    if (len < 0) {
      return errorResult(Integer.toString(len), cmpErrMsg(len, RSKSWSidManager.decodeString("")));
    }

    byte[] send3 = new byte[len];
    System.arraycopy(buf, 0, send3, 0, len);
    try
    {
      sendPacket(send3);
    } catch (IOException e) {
      RSKSWLog.printStackTrace(e);
      return errorResult(RSKSWSidManager.decodeString(""), e.getMessage());
    }
    catch (RSKSWException e) {
      return errorResult(RSKSWSidManager.decodeString(""), e.getMessage());
    }

    // With an external certificate, the method returns here after the third send, skipping
    // cmpFinal, the close and the save. The native context and the connection stay open for the
    // caller.
    if (exCert != null && exCert.length > 0){
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      return result;
    }

    // Finalises with the authorisation value; the result 1 or 2 selects saveCert or saveKmCert.
    len = KSNative.getInstance().cmpFinal(auth, auth.length, 0, null);

    if (len < 0) {
      return errorResult(Integer.toString(len), cmpErrMsg(len, RSKSWSidManager.decodeString("")));
    }
    try
    {
      this.net.close();
    } catch (KSNetException e) {
      RSKSWLog.printStackTrace(e);
      result.put(RSKSWSidManager.decodeString(""), "");
      result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
      return result;
    }

    // Any other non-negative result is passed to cmpErrMsg as if it were an error code.
    if (len == 1)
      result = saveCert(context);
    else if (len == 2){
      result = saveKmCert(context);
    }
    else {
      result.put(RSKSWSidManager.decodeString(""), Integer.toString(len));
      result.put(RSKSWSidManager.decodeString(""), cmpErrMsg(len, RSKSWSidManager.decodeString("")));
    }

    // Resets the native context after saving, on success and failure alike.
    cmpInitCtx();

    // Same status check as in update: a missing or non-matching status keeps its message, and
    // otherwise the success entries are set.
    String s1 = (String)result.get(RSKSWSidManager.decodeString(""));
    String s2 = (String)result.get(RSKSWSidManager.decodeString(""));
    if ((s1 == null) || (!s1.equals(RSKSWSidManager.decodeString("")))) {
      result.put(RSKSWSidManager.decodeString(""), s1);
      result.put(RSKSWSidManager.decodeString(""), s2);
      return result;
    }

    result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
    result.put(RSKSWSidManager.decodeString(""), RSKSWSidManager.decodeString(""));
    return result;
  }

  /**
   * Closes net and returns the given status and message. If the close fails, extra text is
   * appended to both values, so the caller still gets the original cause.
   */
  private Hashtable errorResult(String resCode, String message){
    Hashtable result = new Hashtable();

    try
    {
      this.net.close();
      result.put(RSKSWSidManager.decodeString(""), resCode);
      result.put(RSKSWSidManager.decodeString(""), message);

      return result;
    } catch (KSNetException en) {
      RSKSWLog.printStackTrace(en);
      result.put(RSKSWSidManager.decodeString(""), resCode + RSKSWSidManager.decodeString(""));
      result.put(RSKSWSidManager.decodeString(""), message + RSKSWSidManager.decodeString(""));
    }return result;
  }
}
