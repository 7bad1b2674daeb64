/*
 * Decodes a Base64 QR string, decrypts it natively and splits the result into type, version,
 * service code, URL, auth number and key. It then posts a form request over HTTPS to the address
 * in that URL, and trusts only the supplied certificate when one is given. The reply is decrypted
 * with the QR key and cut into certificate and key blocks. All of this runs inside the
 * constructor, so a built object already holds its results and the getters only return them.
 * serverUrl is static, so every new instance overwrites the value that getServerUrl and the host
 * check see.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.dalleria.crypto.KSBase64;
import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPem;
import com.dalleria.crypto.KSSeed;
import com.dalleria.crypto.QRByteDataBean;
import com.dalleria.crypto.ReqInfoBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;

public final class RSKSWQRRelay extends RSKSWCertRelay {
    /**
     * Holds the same four values as the constants below; postRequest compares encType against
     * those constants to pick how certString is decoded.
     */
    public static String[] QRRELAY_ENC = {"assets", "base64", "hex", ""};

    public static String QRRELAY_ENC_ASSET = "assets";
    public static String QRRELAY_ENC_BASE64 = "base64";
    public static String QRRELAY_ENC_HEX = "hex";
    public static String QRRELAY_ENC_PEM = "";
    /**
     * Static and set only through setPrivateServerUrl; while it is null, getPrivateServerUrl
     * returns defaultServerUrl instead.
     */
    private static String privateServerUrl;
    /**
     * Shared by all instances and replaced by every constructor call, even with null; when
     * non-null, fetchKeys rejects any request address that does not contain it.
     */
    private static String serverUrl;
    protected static final String defaultServerUrl = "qrrelay.example";
    Context context;
    /**
     * Filled once by the constructor; fetchKeys reads its URL and auth number, and decryptSeed
     * reads its key.
     */
    private QRByteDataBean qrData;
    /**
     * cert and key stay null until fetchKeys parses a successful reply; kmCert and kmKey stay null
     * unless that reply carries the optional second pair.
     */
    private byte[] cert;
    private byte[] key;
    private byte[] kmCert;
    private byte[] kmKey;

    /**
     * Creates the library instance first so the state query has something to read; a negative
     * result is the same code the constructor would throw.
     */
    public static int getLibraryState(Context ctx) {
        RSKSWLibrary.getInstance(ctx);
        int state = RSKSWLibrary.getLibraryState(RSKSWLibrary.bitC);
        return state;
    }

    public static String getPrivateServerUrl() {
        return privateServerUrl == null ? defaultServerUrl : privateServerUrl;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    private static String getAppName(Context context) {
        ApplicationInfo applicationinfo = context.getApplicationInfo();
        PackageManager packagemanager = context.getPackageManager();
        // The label is the user-visible application name, cast from CharSequence to String.
        return (String) packagemanager.getApplicationLabel(applicationinfo);
    }

    private static String getAppVersion(Context context) {
        ApplicationInfo applicationinfo = context.getApplicationInfo();
        PackageManager packagemanager = context.getPackageManager();

        try {
            PackageInfo packageinfo = packagemanager.getPackageInfo(applicationinfo.packageName, 0);
            // Produces versionName, a separator from unscramble, then versionCode; a missing
            // package yields the four-letter text "null" rather than a null reference.
            return (new StringBuilder()).insert(0, packageinfo.versionName).append(ReqInfoBean.unscramble("")).append(packageinfo.versionCode).toString();
        } catch (PackageManager.NameNotFoundException namenotfoundexception) {
            return "null";
        }
    }

    public byte[] getCert() {
        return this.cert;
    }

    public byte[] getKey() {
        return this.key;
    }

    public byte[] getKmCert() {
        return this.kmCert;
    }

    public byte[] getKmKey() {
        return this.kmKey;
    }

    public static void setPrivateServerUrl(String s) {
        privateServerUrl = s;
    }

    /**
     * Builds a form-encoded body from every map entry in HashMap iteration order, which is
     * unspecified. Only pairs after the first get a leading separator, so an empty map gives an
     * empty string. Values go through toString, so a null value throws NullPointerException.
     */
    public String getQuery(HashMap mp) throws UnsupportedEncodingException {
        StringBuilder stringbuilder = new StringBuilder();
        boolean flag = true;
        Iterator iterator = mp.keySet().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            String name = (String) iterator.next();
            if (flag) {
                flag = false;
            } else {
                stringbuilder.append(ReqInfoBean.unscramble(""));
            }
            stringbuilder.append(URLEncoder.encode(name, ReqInfoBean.unscramble("")));
            stringbuilder.append(ReqInfoBean.unscramble(""));
            stringbuilder.append(URLEncoder.encode(mp.get(name).toString(), ReqInfoBean.unscramble("")));
        } while (true);
        return stringbuilder.toString();
    }

    private byte[] decryptSeed(byte[] encrypted) throws RSKSWException {
        // The IV is sixteen zero bytes, so decryption depends only on the QR key.
        byte iv[] = new byte[16];
        for (int i = 0; i < 16; i++) {
            iv[i] = 0;
        }

        KSSeed kseed = new KSSeed();
        byte decrypted[] = kseed.CBCDecrypt(encrypted, iv, qrData.getKey());
        // The check is on the signed last byte, so only values 17 to 127 raise -8302; for example,
        // 0x05 passes and 0x20 is rejected. The returned copy keeps every decrypted byte,
        // including that trailing one.
        if (decrypted[decrypted.length - 1] > 16) {
            throw new RSKSWException(-8302);
        } else {
            byte copy[] = new byte[decrypted.length];
            System.arraycopy(decrypted, 0, copy, 0, decrypted.length);
            return copy;
        }
    }

    // Layout: type, version, service code, then length-prefixed url, auth number and key.
    private QRByteDataBean parseQrData(byte data[]) {
        QRByteDataBean qrbytedatabean = new QRByteDataBean();
        qrbytedatabean.setType(data[0]);
        qrbytedatabean.setVersion(data[1]);
        qrbytedatabean.setServiceCode(data[2]);
        // Each field length is one unsigned byte, so each field holds 0 to 255 bytes. With data[3]
        // = 10, the URL takes bytes 4 to 13, the auth length sits at index 14 and the auth number
        // starts at 15.
        int i = 255 & data[3];
        byte url[] = new byte[i];
        System.arraycopy(data, 4, url, 0, url.length);
        qrbytedatabean.setUrl(url);
        int j = 4 + url.length;
        int k = 255 & data[j];
        byte authNumber[] = new byte[k];
        System.arraycopy(data, j + 1, authNumber, 0, authNumber.length);
        qrbytedatabean.setAuthNumber(authNumber);
        int l = j + 1 + authNumber.length;
        int body = 255 & data[l];
        byte qrKey[] = new byte[body];
        System.arraycopy(data, l + 1, qrKey, 0, qrKey.length);
        qrbytedatabean.setKey(qrKey);
        return qrbytedatabean;
    }

    public RSKSWQRRelay(String qrString, String certString, Context ctx) throws RSKSWException {
        // Treats certString as the name of a file in the app's assets.
        this(qrString, certString, ctx, QRRELAY_ENC_ASSET);
    }

    public RSKSWQRRelay(String qrString, String certString, Context ctx, String encType) throws RSKSWException {
        // With a null server URL, fetchKeys skips its host check.
        this(qrString, certString, ctx, encType, null);
    }

    public RSKSWQRRelay(String qrString, String certString, Context ctx, String encType, String serverurl) throws RSKSWException {
        cert = null;
        key = null;
        kmCert = null;
        kmKey = null;
        context = ctx;
        // This static assignment changes the host check and getServerUrl for every instance, not
        // just this one.
        serverUrl = serverurl;
        RSKSWLibrary.getInstance(ctx);
        int state = RSKSWLibrary.getLibraryState(RSKSWLibrary.bitC);
        // A negative library state stops construction before the QR string is touched, using that
        // state as the error code.
        if (state < 0) {
            throw new RSKSWException(state);
        }
        byte data[] = null;
        try {
            // Any Base64 failure, including a null qrString, is reported as -8823.
            String strData = qrString.trim();
            data = KSBase64.decode(strData);
        } catch (Exception exception) {
            throw new RSKSWException(-8823);
        }

        int decSize = 1000;
        byte ddata[] = new byte[decSize];
        // The native call writes at most into the 1000-byte buffer and returns the plaintext
        // length; any negative result becomes -8823.
        int ret = KSNative.getInstance().qrdecrypt(ddata, data, data.length, securityLevel);
        if (ret == -1 || ret < 0) {
            throw new RSKSWException(-8823);
        }
        // Only the first ret bytes are copied, so parseQrData never reads leftover buffer bytes.
        byte p[] = new byte[ret];
        System.arraycopy(ddata, 0, p, 0, ret);
        qrData = parseQrData(p);
        // Must run after qrData is set, because it reads the URL, auth number and key from it.
        fetchKeys(certString, ctx, encType);
    }

    private void fetchKeys(String certString, Context ctx, String encType) throws RSKSWException {
        String sData = new String(qrData.getUrl());
        // Only the address from parseUrl survives, because the name and value are overwritten on
        // the next two lines with a fixed parameter name and the QR auth number.
        ReqInfoBean reqinfobean = parseUrl(sData);
        reqinfobean.setName(ReqInfoBean.unscramble(""));
        reqinfobean.setValue(new String(qrData.getAuthNumber()));
        HashMap<String, String> querybean = new HashMap<String, String>();
        if (reqinfobean.getName() != null) {
            querybean.put(reqinfobean.getName(), reqinfobean.getValue());
            try {
                StringBuilder stringBuilder = new StringBuilder();
                // Describes the device as OS release, model, app name and app version. The text is
                // URL-encoded here, and getQuery encodes it again when it builds the body.
                stringBuilder.insert(0, ReqInfoBean.unscramble("")).append(Build.VERSION.RELEASE).append("");
                stringBuilder.append(Build.MODEL).append("").append(getAppName(ctx));
                stringBuilder.append("").append(getAppVersion(ctx));
                querybean.put(ReqInfoBean.unscramble(""), URLEncoder.encode(stringBuilder.toString(), ReqInfoBean.unscramble("")));
            } catch (UnsupportedEncodingException e) {
                throw new RSKSWException(-8835);
            }
        }
        if (serverUrl != null) {
            // This is a substring test, so the address only has to contain serverUrl somewhere.
            if (!reqinfobean.getAddress().contains(serverUrl)) {
                throw new RSKSWException(-8827);
            }
        }
        String result = postRequest(reqinfobean.getAddress(), querybean, certString, encType);
        // A reply with fewer than two fields gives -8823. When the first field is not the expected
        // status, the second field becomes the message of the thrown exception.
        String resultSeq[] = result.split(ReqInfoBean.unscramble(""));
        if (resultSeq == null || resultSeq.length < 2) {
            throw new RSKSWException(-8823);
        }
        if (!resultSeq[0].equals(ReqInfoBean.unscramble(""))) {
            throw new RSKSWException(resultSeq[1]);
        }
        String strSeq = "";
        byte seqBuf[] = null;
        byte seqData[] = null;
        byte decData[] = null;
        int certLen = 0;
        int keyLen = 0;
        int kmCertLen = 0;
        int kmKeyLen = 0;
        // The second field is trimmed, hex-decoded and decrypted with the QR key; a decryption
        // failure is rethrown with the same error code.
        strSeq = resultSeq[1].trim();
        seqBuf = KSHex.decode(strSeq);
        try {
            seqData = decryptSeed(seqBuf);
        } catch (RSKSWException e) {
            throw new RSKSWException(e.errorCode);
        }
        // Each block is prefixed with a two-byte big-endian length: cert, key, then optionally km cert and km key.
        certLen = (256 * (seqData[0] & 0xff) + (seqData[1] & 0xff));
        // Example: if seqData begins 0x01 0x2C, certLen is 256 * 1 + 44 = 300. The cert then
        // occupies bytes 2 to 301, the key length sits at bytes 302 and 303, and the key starts at
        // 304.
        cert = new byte[certLen];
        System.arraycopy(seqData, 2, cert, 0, cert.length);
        keyLen = (256 * (seqData[2 + certLen] & 0xff) + (seqData[2 + certLen + 1] & 0xff));
        key = new byte[keyLen];
        System.arraycopy(seqData, 2 + certLen + 2, key, 0, key.length);
        decData = seqData;
        // Four is the two length fields. The km pair is read only when more than 16 bytes follow
        // the key: with certLen 300 and keyLen 100, a length of 420 leaves 16 bytes and is
        // skipped, while 421 is parsed.
        if (decData.length - (certLen + keyLen + 4) > 16) {
            kmCertLen = (256 * (decData[certLen + keyLen + 4] & 0xff) + (decData[certLen + keyLen + 4 + 1] & 0xff));
            kmCert = new byte[kmCertLen];
            System.arraycopy(decData, certLen + keyLen + 4 + 2, kmCert, 0, kmCert.length);
            // The offset 6 counts three two-byte length fields: cert, key and km cert.
            kmKeyLen = (256 * (decData[certLen + keyLen + 6 + kmCertLen] & 0xff) + (decData[certLen + keyLen + 6 + kmCertLen + 1] & 0xff));
            kmKey = new byte[kmKeyLen];
            System.arraycopy(decData, certLen + keyLen + 6 + kmCertLen + 2, kmKey, 0, kmKey.length);
        }
    }

    /**
     * Returns null for null input. Without the first marker, the whole string is the address.
     * Otherwise the address ends before the marker, and the query keeps the marker and splits into
     * name and value at the second one. The value defaults to an empty string.
     */
    private ReqInfoBean parseUrl(String sData) {
        ReqInfoBean reqinfobean = new ReqInfoBean();
        if (sData == null) {
            return null;
        }
        int start = sData.indexOf(ReqInfoBean.unscramble(""));
        if (start < 0) {
            reqinfobean.setAddress(sData);
            return reqinfobean;
        }
        reqinfobean.setAddress(sData.substring(0, start));
        String query = sData.substring(start);
        start = query.indexOf(ReqInfoBean.unscramble(""));
        if (start != -1) {
            reqinfobean.setName(query.substring(0, start));
            reqinfobean.setValue(query.substring(start + 1));
        }
        if (reqinfobean.getValue() == null) {
            reqinfobean.setValue("");
        }
        return reqinfobean;
    }

    private String postRequest(String url, HashMap mp, String certString, String encType) throws RSKSWException {
        KeyStore keyStore = null;
        // With a null certString, keyStore stays null, and TrustManagerFactory.init(null) falls
        // back to the platform's default trusted roots.
        if (certString != null) {
            InputStream inCertStream = null;

            // certString is read as an asset file name, Base64, hex or PEM text, according to
            // encType; any other value, or a decoding failure, gives -8826.
            if (encType.equals(QRRELAY_ENC_ASSET)) {

                AssetManager am = context.getAssets();

                try {
                    inCertStream = am.open(certString);
                } catch (IOException e) {
                    throw new RSKSWException(-8826);
                }

            } else if (encType.equals(QRRELAY_ENC_BASE64)) {
                byte[] bCert = KSBase64.decode(certString);
                if (bCert == null) {
                    throw new RSKSWException(-8826);
                }
                inCertStream = new ByteArrayInputStream(bCert);

            } else if (encType.equals(QRRELAY_ENC_HEX)) {
                byte[] bCert = null;
                try {
                    bCert = KSHex.decode(certString);
                    inCertStream = new ByteArrayInputStream(bCert);
                } catch (Exception e) {
                    throw new RSKSWException(-8826);
                }

            } else if (encType.equals(QRRELAY_ENC_PEM)) {
                byte[] bCert = null;
                try {
                    bCert = KSPem.decode(new String(certString));
                    inCertStream = new ByteArrayInputStream(bCert);
                } catch (Exception e) {
                    throw new RSKSWException(-8826);
                }

            } else {
                throw new RSKSWException(-8826);
            }

            try {
                // Keystore type or algorithm errors map to -8837, and unreadable certificate data
                // maps to -8826. The loaded keystore alone then decides which server chains are
                // accepted.
                keyStore = KeyStore.getInstance(ReqInfoBean.unscramble(""));
                keyStore.load(inCertStream, ReqInfoBean.unscramble("").toCharArray());
                inCertStream.close();
            } catch (KeyStoreException e) {
                e.printStackTrace();
                throw new RSKSWException(-8837);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                throw new RSKSWException(-8837);
            } catch (CertificateException e) {
                e.printStackTrace();
                RSKSWLog.printStackTrace(e);
                throw new RSKSWException(-8826);
            } catch (IOException e) {
                RSKSWLog.printStackTrace(e);
                throw new RSKSWException(-8826);
            }
        }

        SSLContext sslContext = null;
        try {
            // Any failure to build the TLS context is reported as -8837.
            TrustManagerFactory trustmanagerfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustmanagerfactory.init(keyStore);
            sslContext = SSLContext.getInstance(ReqInfoBean.unscramble(""));
            sslContext.init(null, trustmanagerfactory.getTrustManagers(), null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new RSKSWException(-8837);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            throw new RSKSWException(-8837);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            throw new RSKSWException(-8837);
        }

        try {
            // A URL that does not open an HttpsURLConnection throws ClassCastException, which
            // matches none of the checks below and ends in -8825.
            HttpsURLConnection conn = (HttpsURLConnection) (new URL(url)).openConnection();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            String strparams = getQuery(mp);

            // Connecting and reading may each take up to 120 seconds.
            conn.setConnectTimeout(120000);
            conn.setReadTimeout(120000);

            conn.setRequestMethod(ReqInfoBean.unscramble(""));
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            OutputStream ostream = conn.getOutputStream();
            ostream.write(strparams.toString().getBytes());
            ostream.flush();

            // Only 200 and 201 return the body, read in 4096-character chunks; any other status
            // skips the catch and reaches the final -8825.
            int code = conn.getResponseCode();
            if ((code == 200) || (code == 201)) {
                InputStream in = conn.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(in, ReqInfoBean.unscramble(""));
                char[] data = new char[4096];
                StringWriter sw = new StringWriter();
                int n = 0;
                while ((n = inputStreamReader.read(data, 0, data.length)) != -1) {
                    sw.write(data, 0, n);
                }
                String r = String.valueOf(sw);
                conn.disconnect();
                return r;
            }
        } catch (Exception e) {
            RSKSWLog.printStackTrace(e);
            // SSLHandshakeException and ConnectException are tested before IOException because
            // both are IOExceptions. A SocketTimeoutException is also caught by the IOException
            // test, so it gives -8828. Non-IO exceptions fall through to -8825.
            if (e instanceof SSLHandshakeException) {
                throw new RSKSWException(-8825);
            }
            if (e instanceof SSLPeerUnverifiedException) {
                throw new RSKSWException(-8829);
            }
            if (e instanceof ConnectException) {
                throw new RSKSWException(-8829);
            }
            if (e instanceof IOException) {
                throw new RSKSWException(-8828);
            }
            if (e instanceof SocketTimeoutException) {
                throw new RSKSWException(-8828);
            }
        }
        throw new RSKSWException(-8825);
    }
}
