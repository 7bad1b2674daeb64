/*
 * Wraps one X.509 certificate: its DER bytes, optional private-key bytes, and the directory and
 * file paths they came from. Each constructor parses the certificate with KSX509Util and stores a
 * SHA-1 hash, and most getters read from that parser. The file-based getters rebuild paths from
 * dirPath on every call and re-read the files. getKeyData can narrow the key to one
 * per-authenticator entry through the native library, depending on the shared certificate password
 * mode. isExpired sorts the end date into normal, almost-expired or expired.
 */
package com.dalleria.ksw;

import com.dalleria.crypto.KSBigInt;
import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPkcs5;
import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.KSSha1;
import com.dalleria.crypto.KSSha2;
import com.dalleria.crypto.KSX509Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class RSKSWCertificate
{
    /**
     * Names for isExpired's results: ALMOST when under 31 days remain, EXPIRED once the end time
     * has passed, NORMAL otherwise; isExpired returns the literal values, not these names.
     */
    public static final int RSKSWConstCertExpModeALMOST = 0;
    public static final int RSKSWConstCertExpModeEXPIRED = -1;
    public static final int RSKSWConstCertExpModeNORMAL = 1;
    private String issuerCn;
    public RSKSWPrivateKey[] keys;
    private String notAfterDate;
    private String policy;
    private String subjectCn;
    protected int state = 0;
    /**
     * Built from certData in every constructor and never rebuilt, so it keeps describing the
     * construction-time bytes even after getCertData replaces certData from disk.
     */
    KSX509Util x509Parser = null;

    private byte[] certData;
    private String dirPath;
    private String keyPath;
    private String certPath;

    /**
     * SHA-1 digest taken once in the constructor.
     */
    private byte[] certHash;
    /**
     * Set only by the byte-array constructor; getKeyData returns it directly only when no key path
     * resolves.
     */
    private byte[] keyData;

    /**
     * Hands the resolved key (after getKeyData's path and mode rules) to the native layer and
     * returns new key bytes without the entry for loginType; nothing is written to disk here.
     */
    protected byte[] deleteEncryptedPrivateKeyInfo(int loginType) throws RSKSWException {
        return KSNative.getInstance().delEncryptedPrivateKeyInfo(getKeyData(), loginType);
    }

    /**
     * A failing check is logged and reported as false, so callers cannot tell a wrong password
     * from unreadable key data.
     */
    public boolean checkPassword(byte[] keyPwd) {
        try {
            return new KSPkcs8Util().checkPwd(getKeyData(), keyPwd);
        } catch (RSKSWException e) {
            RSKSWLog.printStackTrace(e);
            return false;
        }
    }

    /**
     * Re-reads the file on every call when a path resolves and overwrites certData, which
     * getCertHashHex_sha2, getSubjectDnHash and isGPKI then use; a read error keeps the previous
     * bytes.
     */
    public byte[] getCertData() {
        String certPath = getCertPath();
        if (certPath != null) {
            try {
                certData = RSKSWUtils.readFile(certPath);
            } catch (IOException e) {
                // no readable file: keep the certificate already held
            }
        }
        return certData;
    }

    /**
     * Lowercase hex of the SHA-1 hash from construction; a later reload by getCertData does not
     * change it.
     */
    public String getCertHashHex() {
        return KSHex.encodeLower(certHash);
    }
    /**
     * SHA-256 of the current certData; if the digest throws, the preallocated 32-byte buffer is
     * encoded instead.
     */
    public String getCertHashHex_sha2() {
        if(this.certData == null) {
            return null;
        }
        byte[] hasedCertBytes = new byte[32];
        KSSha2 digestSha2 = new KSSha2();
        try {
            hasedCertBytes = digestSha2.digest(this.certData);
        } catch (RSKSWException ex) {
            ex.printStackTrace();
        }
        return KSHex.encodeLower(hasedCertBytes);
    }

    /**
     * When the stored path passes the check, the certificate is not GPKI and dirPath is set, the
     * path is built as dirPath plus a decoded file name; otherwise the stored certPath is
     * returned, including when the GPKI check throws.
     */
    public String getCertPath() {
        String certPath = this.certPath;
        if ((certPath == null || certPath.contains(""))) {
            try {
                if (!(isGPKI() || dirPath == null)){
                    return new StringBuilder().insert(0, this.dirPath)
                            .append(KSBigInt.decodeString(""))
                            .toString();
                }

                return this.certPath;
            } catch (RSKSWException e) {
                return this.certPath;
            }
        }
        return this.certPath;
    }
    public String getDirPath() {
        return dirPath;
    }

    /**
     * Returns null when the file is absent or unreadable; index 0 raises an exception from
     * getE1Path.
     */
    public byte[] getE1Data(int i) throws RSKSWException {
        String path = getE1Path(i);
        if (RSKSWUtils.existFile(path)) {
            try {
                return RSKSWUtils.readFile(path);
            } catch (IOException e) {
                RSKSWLog.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Index 0 is rejected with error -8076; every other value goes to getPinBioDataPath as a login
     * type.
     */
    public String getE1Path(int i) throws RSKSWException {
        switch (i) {
            case 0:
                throw new RSKSWException(-8076);
        }
        return getPinBioDataPath(i);
    }

    /**
     * Also caches the issuer name in issuerCn as a side effect.
     */
    public String getIssuerCn() {
        return this.issuerCn = x509Parser.getIssuerNameOnly();
    }

    public String getIssuerDn() {
        return x509Parser.getIssuerDn();
    }

    /**
     * Writes the organisation into issuerCn, so that field holds the organisation after this call;
     * an encoding failure yields an empty string.
     */
    public String getIssuerOrg() {

        try {
            issuerCn = x509Parser.getIssuerOrg();
        } catch (UnsupportedEncodingException e) {
            issuerCn = "";
        }
        return issuerCn;
    }

    /**
     * Resolves the key in this order: in-memory bytes, the key-file path (replaced in
     * multi-authenticator mode), then, in OID mode, one native per-OID entry taken from the file
     * bytes.
     */
    public byte[] getKeyData() {
        String keyPath = getKeyPath();
        byte[] keyData = null;

        // The in-memory key is used only when no path resolves; once a path resolves, the file
        // contents win even if they are missing.
        if (keyPath == null && this.keyData != null) {
           return this.keyData;
        }

        // In multi-authenticator mode, a per-mode key file inside dirPath replaces the usual key
        // path.
        if (RSKSWShared.isMultiAuthnrMode(RSKSWShared.getCertPwdMode().getId())) {
            keyPath = new StringBuilder().insert(0, getDirPath())
                    .append(RSKSWCertManager.MULTI_AUTHNR_KEY_FILE(RSKSWShared.getCertPwdMode().getId())).toString();
        }

        // A missing or unreadable file leaves keyData null, and that null is what the OID step
        // receives.
        if (RSKSWUtils.existFile(keyPath)) {
            try {
                keyData = RSKSWUtils.readFile(keyPath);
            } catch (IOException e) {
                RSKSWLog.printStackTrace(e);
            }
        }
        // A non-positive OID for the current mode skips extraction and returns the whole file.
        if (RSKSWShared.isOidKeyMode(RSKSWShared.getCertPwdMode().getId())) {
            int k = RSKSWShared.getOidByCertPwdMode(RSKSWShared.getCertPwdMode());
            if (k > 0) {
                byte[] ek;
                try {
                    ek = KSNative.getInstance().getEncryptedPrivateKeyInfoByOid(keyData, k);
                    // A null or empty extraction is returned as is rather than falling back to the
                    // full file; a native exception returns null.
                    if (ek != null  && ek.length > 0) {
                        keyData = ek;
                     } else {
                        return ek;
                    }
                } catch (RSKSWException e) {
                    return null;
                }
            }
        }
        return keyData;
    }

    /**
     * Uses the same resolution as getCertPath, with its own stored path and decoded name.
     */
    public String getKeyPath() {
        String keyPath = this.keyPath;
        if ((keyPath == null || keyPath.contains(""))) {
            try {
                if (!(isGPKI() || dirPath == null)){
                    return new StringBuilder().insert(0, this.dirPath)
                            .append(KSBigInt.decodeString(""))
                            .toString();
                }
                return this.keyPath;
            } catch (RSKSWException e) {
                return this.keyPath;
            }
        }
        return this.keyPath;
    }

    /**
     * For GPKI the file name puts the subject CN between a decoded prefix and suffix; otherwise a
     * fixed decoded name under dirPath is used. If isGPKI throws, path stays null and is still
     * passed to existFile.
     */
    public byte[] getKmCertData() {

        byte[] mCertData = null;
        String path = null;

        try {
            path = isGPKI()? new StringBuilder().insert(0, this.dirPath)
                    .append(KSBigInt.decodeString(""))
                    .append(getSubjectCn())
                    .append(KSPkcs5.decodeString("")).toString()
                    : new StringBuilder().insert(0, this.dirPath)
                    .append(KSBigInt.decodeString(""))
                    .toString();
        } catch (RSKSWException e) {
            e.printStackTrace();
        }

        if (RSKSWUtils.existFile(path)) {
            try {
                mCertData = RSKSWUtils.readFile(path);
            } catch (IOException io) {
            }
        }
        // Read errors are swallowed, so null means absent or unreadable.
        return mCertData;
    }

    /**
     * Same layout as getKmCertData, with the two decoders swapped.
     */
    public byte[] getKmKeyData() {

        byte[] mKeyData = null;
        String path = null;

        try {
            path = isGPKI() ? new StringBuilder().insert(0, this.dirPath)
                    .append(KSPkcs5.decodeString(""))
                    .append(getSubjectCn())
                    .append(KSBigInt.decodeString("")).toString()
                    : new StringBuilder().insert(0, this.dirPath)
                    .append(KSPkcs5.decodeString(""))
                    .toString();

        } catch (RSKSWException e) {
            e.printStackTrace();
        }

        if (RSKSWUtils.existFile(path)) {
            try {
                mKeyData =  RSKSWUtils.readFile(path);

            } catch (IOException io) {
            }
        }
        return mKeyData;
    }

    /**
     * Format selector 3; getNotAfterDate uses selector 1 and caches the result.
     */
    public String getNotAfter() {
        return x509Parser.getDateAfter(3);
    }

    public String getNotAfterDate() {
        return this.notAfterDate = x509Parser.getDateAfter(1);
    }


    public String getNotBefore() {
        return x509Parser.getDateBefore(3);
    }

    /**
     * Logs at error level on every call, then builds a file path under a decoded root in dirPath
     * from the login type.
     */
    public String getPinBioDataPath(int loginTYPE) {


        String rootPath = new StringBuilder().insert(0, this.dirPath)
                .append(KSBigInt.decodeString(""))
                .toString();

        String logTag = KSPkcs5.decodeString("");
        String logPrefix = KSBigInt.decodeString("");
        String logFormat = KSPkcs5.decodeString("");

        // Only the low 8 bits of the offset reach the file name: 25860 gives bioIndex 4 and
        // lowByte 4, and 26116 also gives lowByte 4 (bioIndex 260).
        int bioIndex = loginTYPE - 25856;
        int lowByte = bioIndex & 0xFF;

        Object[] logArgs = new Object[4];
        logArgs[0] = loginTYPE;
        logArgs[1] = 25856;
        logArgs[2] = bioIndex;
        logArgs[3] = lowByte;

        RSKSWLog.e(logTag, logPrefix
                + String.format(logFormat, logArgs));

        switch (loginTYPE) {

            // 25865, which would give lowByte 9, uses a fixed decoded file name instead of the
            // formatted one.
            case 25865:

                return new StringBuilder().insert(0, rootPath)
                        .append(KSPkcs5.decodeString("")).toString();
        }

        return    new StringBuilder().insert(0, rootPath)
                .append(String.format(KSBigInt.decodeString(""),
                lowByte)).toString();
    }

    public String getPolicy() {
        try {
            if ((this.policy = x509Parser.getPolicy()) == null) {
                // Throwing here sends a null policy into the same fallback as a parser exception.
                throw new Exception();
            }
        } catch (Exception e) {
            // The fallback text depends only on whether dirPath contains the marker; a null
            // dirPath takes the second branch.
            int indexCN = (dirPath != null) ? dirPath.indexOf("") : -1;
            this.policy = (indexCN != -1) ? ""
                    : "";
        }
        return this.policy;
    }
    public String getPolicyOid() {
        return x509Parser.getPolicyOID();
    }
    public byte[] getPublicKey() {
        return x509Parser.getSubjectPublicKey_ByteArray();
    }
    public String getPublicKeyHex() {
        return KSHex.encodeLower(x509Parser.getSubjectPublicKey_ByteArray());
    }

    public String getSerialNumber(){
        return x509Parser.getSerialNumberHex();
    }
    public String getSignatureAlgorithm() {
        return x509Parser.getSignatureAlgorithm();
    }
    public String getSubjectCn() {
        return subjectCn = x509Parser.getSubjectNameOnly();
    }
    public String getSubjectDn() {
        return x509Parser.getSubjectDn();
    }
    /**
     * SHA-256 over the subject DN's bytes in the platform default charset; null when certData is
     * null or hashing fails.
     */
    public String getSubjectDnHash() {
        if (certData != null) {
            KSSha2 digestSha2 = new KSSha2();
            try {
                return KSHex.encodeLower(digestSha2.digest(getSubjectDn().getBytes()));
            } catch (RSKSWException e) {
                RSKSWLog.printStackTrace(e);
            }
            return null;
        }
        return null;
    }
    public String getVersion() {
        return x509Parser.getVersion();
    }
    public byte[] getVid() {
        return x509Parser.getVidMsg();
    }
    public boolean isBioPin()
    {
        // True when the fixed file for login type 25865 exists.
        String bioProf = getPinBioDataPath(25865);
        if(bioProf != null)
        {
            File e = new File(bioProf);
            return e.exists();
        }
        return false;
    }

    /**
     * The end time is built in the default time zone, pushed back one day when its hour is before
     * 9, and then compared with the current time.
     */
    public int isExpired() {

        String dateTime = x509Parser.getDateAfter(0);

        int year = 0, month = 0, day = 0, hour = 0, min = 0, sec = 0;
        // A 15-character value has a 4-digit year followed by month, day, hour, minute and second,
        // with one trailing character ignored; other values have a 2-digit year that gets a
        // decoded prefix. Months drop by one because Calendar months start at 0.
        if (dateTime.length() == 15) {
            year = Integer.parseInt(dateTime.substring(0, 4));
            month = Integer.parseInt(dateTime.substring(4, 6)) - 1;
            day = Integer.parseInt(dateTime.substring(6, 8));

            hour = Integer.parseInt(dateTime.substring(8, 10));
            min = Integer.parseInt(dateTime.substring(10, 12));
            sec = Integer.parseInt(dateTime.substring(12, 14));

        } else {
            year = Integer.parseInt(new StringBuilder().insert(0, KSPkcs5.decodeString(""))
                    .append(dateTime.substring(0, 2)).toString());
            month = Integer.parseInt(dateTime.substring(2, 4)) - 1;
            day = Integer.parseInt(dateTime.substring(4, 6));

            hour = Integer.parseInt(dateTime.substring(6, 8));
            min = Integer.parseInt(dateTime.substring(8, 10));
            sec = Integer.parseInt(dateTime.substring(10, 12));
        }

        Calendar calendar = new GregorianCalendar(year, month, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);

        long endDate = calendar.getTimeInMillis();
        // For example, an end hour of 08 adds 86 400 000 ms, so the certificate counts as valid
        // for one more calendar day.
        if (hour < 9) {
            endDate += 1000 * 60 * 60 * 24;
        }

        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        long currentTime = gregorianCalendar.getTimeInMillis();
        if (endDate - currentTime >= 0) {
            // The end time is floored to an epoch-day boundary (multiples of 86 400 000 ms) and 53
            // 999 999 ms (15 h minus 1 ms) is added; if 2 678 400 000 ms (31 days) or more remain,
            // the result is NORMAL. An end 40 days away gives 1 and one 10 days away gives 0.
            if (endDate / 86400000L * 86400000L + 53999999L - currentTime >= 2678400000L) {

                return 1;     //NORMAL
            } else {

                return 0;     //Almost
            }
        } else {
            return -1;       //EXPIRED
        }
    }

    /**
     * Parses certData again on each call, so unlike x509Parser it follows any reload done by
     * getCertData.
     */
    public boolean isGPKI() throws RSKSWException {
        KSX509Util kt = new KSX509Util(certData);
        return kt.isGPKI();
    }


    /**
     * Any exception, including a null dirPath, yields false.
     */
    public boolean isInIssuerPath() {
        try {
            return dirPath.contains(getIssuerOrg());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks only getKeyPath, not the multi-authenticator file that getKeyData may read.
     */
    public boolean isKeyFileExist(){
        String keyPath = getKeyPath();
        if(keyPath == null) {
            return false;
        }
        return new File(keyPath).isFile();
    }

    /**
     * Looks only at the direct entries of dirPath; a null listing (not a directory, or an I/O
     * error) gives false.
     */
    public boolean isLocalBio(){
        File file = new File(dirPath);
        File[] files = file.listFiles();
        if (files == null) {
            return false;
        }
        for(File e : files){
            if (e.getName().startsWith(KSPkcs5.decodeString(""))){
                return true;
            }
        }
        return false;
    }

    /**
     * getPolicy handles its own exceptions, so only the first four calls can make this return
     * false.
     */
    public boolean isValidFormat()
    {
        try
        {
            getIssuerDn();
            getSubjectDn();
            getVersion();
            getSignatureAlgorithm();
            getPolicy();
            return true;
        }
        catch(Exception ex)
        {
            return false;
        }
    }

    /**
     * Adds an entry for loginType, encrypted under userPWD, to the resolved key, authorised by
     * certPassword for the existing entry oid; it returns bytes and writes no file.
     */
    protected byte[] addEncryptedPrivateKeyInfo(int loginType, byte[] userPWD,
                                                int oid, byte[] certPassword, String oidAlgoName) throws RSKSWException {
        return KSNative.getInstance().addEncryptedPrivateKeyInfo(getKeyData(), userPWD, loginType, certPassword, oid, oidAlgoName);
    }

    protected int[] getOidList() throws RSKSWException {
        return KSNative.getInstance().getOidList(getKeyData());
    }

    public int[] getAuthnrOidList() throws RSKSWException {
        return getOidList();
    }

    public byte[] getKeyWithoutAuthnr(int authnrType) throws RSKSWException {
        return deleteEncryptedPrivateKeyInfo(authnrType);
    }

    /**
     * Maps its arguments: newAuthnrType to loginType, newKey to userPWD, authnrType to oid, oldKey
     * to certPassword.
     */
    public byte[] reencryptKey(int authnrType, byte[] oldKey, int newAuthnrType, byte[] newKey, String authnrInfo) throws RSKSWException {
        return addEncryptedPrivateKeyInfo(newAuthnrType, newKey, authnrType, oldKey, authnrInfo);
    }

   /**
    * Keeps the key in memory and leaves keyPath and certPath null, so the getters derive paths
    * from dirPath when possible; a null path leaves dirPath null.
    */
   public RSKSWCertificate(byte[] certData, byte[] keyData, String path) throws RSKSWException {
        this.certData = certData;
        this.keyData = keyData;
        this.x509Parser = new KSX509Util(certData);

        if (path != null) {
            this.dirPath = path;
        }

        this.certHash = new KSSha1().digest(certData);
    }

   /**
    * The path fields are still null at this point, so a non-null path always yields a derived key
    * path and cert path under dirPath.
    */
   public RSKSWCertificate(byte[] certData, String path) throws RSKSWException{
        this.certData = certData;
        this.x509Parser = new KSX509Util(certData);
        if (path != null) {
            this.dirPath = path;
            if(this.keyPath == null) {
                 this.keyPath = new StringBuilder().insert(0, this.dirPath)
                        .append(KSPkcs5.decodeString(""))
                        .toString();
            }
            if(this.certPath == null) {
                this.certPath = new StringBuilder().insert(0, this.dirPath)
                        .append(KSBigInt.decodeString(""))
                        .toString();
            }

        }

        this.certHash = new KSSha1().digest(certData);
    }

    /**
     * Stores the given paths as they are; any of them may be null, and the path getters still
     * apply their dirPath rules.
     */
    public RSKSWCertificate(byte[] certData, String dirPath, String certPath, String keyPath)
            throws RSKSWException {
        this.certData = certData;

        x509Parser = new KSX509Util(certData);

        this.dirPath = dirPath;

        this.certPath = certPath;
        this.keyPath = keyPath;

        this.certHash = new KSSha1().digest(certData);
    }

    /**
     * Pairs a key index with key bytes; as an inner class, each instance is tied to an enclosing
     * certificate.
     */
    public final class RSKSWPrivateKey {
        int keyIndex;
        byte[] keyBytes;

    }
}
