/*
 * Holds the state of one FIDO registration and the helpers its stages need. RegistrationTask runs
 * each stage on a fresh task through startStage, and RegistrationListener handles the HTTP
 * replies; both read and write the package-visible fields here (intent, messageData, userName,
 * result, registered). sendRegistration turns the server's reply and TLS certificate into a
 * channel binding plus KExclusiveData JSON and passes them to the UafResultHandler. buildRpContext
 * formats the parameters sent to the server.
 */
package com.ellazo.android.kfido.client;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.protocol.ChannelBinding;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.protocol.kfido.KExclusiveData;
import com.ellazo.android.kfido.rp.api.FIDOResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.security.cert.X509Certificate;

public class RegistrationOperation
  implements ClientOperation
{
  final String tag = RegistrationOperation.class.getSimpleName();

  Context context = null;
  /**
   * Overwritten by the constructor; the value 1002 also selects the extra signed-data lists in
   * stage 6.
   */
  int kfidoType = 1002;
  Hashtable<String, String> params = null;
  String kcertificate = null;
  String requestUrl = null;
  String responseUrl = null;
  UafResultHandler bridge = null;
  String messageData = null;
  String userName = null;
  Intent intent = null;
  boolean registered = false;
  FIDOResult result = null;

  DeregCallback callback = new RegistrationListener(this);

  boolean progressVisible = true;
  /**
   * Optional; copied into KExclusiveData only when set before sendRegistration runs.
   */
  private byte[] reqAuthExt = null;
  private ArrayList<byte[]> tobeSignData = null;

  public RegistrationOperation(Context context, int kfidoType, Hashtable<String, String> params, String kcertificate, String requestUrl, String responseUrl, int connectTimeout, int readTimeout)
  {
    this.context = context;
    this.kfidoType = kfidoType;

    this.requestUrl = requestUrl;
    this.responseUrl = responseUrl;

    this.params = params;
    this.kcertificate = kcertificate;

    this.bridge = new UafResultHandler(kfidoType);

    // Timeouts are applied through a static call and are not stored on this object.
    HttpRequester.configure(connectTimeout, readTimeout);
  }

  final FIDOResult sendRegistration(X509Certificate serverCertificate, String serverResponse, int requestCode)
  {
    // Error codes: 1001 for no certificate, 1002 for an encoding or binding failure, 1003 for a
    // missing or unusable KCertificate, and 1004 for sign files absent under delivery type 1.
    if (serverCertificate == null) {
      return new FIDOResult(1001, "TLS 인증서가 올바르지 않습니다.");
    }
    ChannelBinding binding = new ChannelBinding();
    String channelBinding = null;
    try
    {
      binding.setTLSServerCertificate(serverCertificate.getEncoded());

      channelBinding = binding.toJSON();
    } catch (Exception e) {
      e.printStackTrace();
      return new FIDOResult(1002, "TLS 인증서가 올바르지 않습니다.(" + e.getMessage() + ")");
    }

    String exclusiveData = null;
    try
    {
      if (this.kcertificate == null) {
        return new FIDOResult(1003, "KCertificate 생성 중 오류가 발생하였습니다.");
      }

      KCertificate kCert = KCertificate.fromJSON(this.kcertificate);
      // Only delivery type 1 requires the signCert.der and signPri.key files under the certificate
      // path.
      if ((kCert.getDeliveryType() == 1) && 
        (!hasSignFiles(kCert.getCertPath()))) {
        return new FIDOResult(1004, "인증서의 위치가 올바르지 않습니다.");
      }

      // Any exception from parsing or validCheckData lands in the catch and becomes 1003 with its
      // message.
      kCert.validCheckData();

      KExclusiveData kExclusiveData = new KExclusiveData();

      Version version = new Version();
      version.setMajor((short)1);
      version.setMinor((short)0);

      kExclusiveData.setVersion(version);
      kExclusiveData.setKCertificate(kCert);
      if (this.tobeSignData != null) {
        kExclusiveData.setTobeSignData(this.tobeSignData);
      }
      if (this.reqAuthExt != null) {
        kExclusiveData.setReqAuthExt(this.reqAuthExt);
      }
      exclusiveData = kExclusiveData.toJSON();
    } catch (Exception e) {
      e.printStackTrace();
      return new FIDOResult(1003, "KCertificate 생성 중 오류가 발생하였습니다.(" + e.getMessage() + ")");
    }

    // Hashtable.get returns null for a missing key, so both values may reach the handler as null.
    String deviceId = this.params.get("deviceId");
    String authDivision = this.params.get("authDivision");

    BaseBundle resultBundle = this.bridge.handleReturnUafRequest(this.context, serverResponse, channelBinding, requestCode, "UAF_OPERATION", exclusiveData, deviceId, authDivision);

    int i = resultBundle.getInt("ErrorCode");

    if (i == 0)
      return new FIDOResult(0, "성공");
    return new FIDOResult(i, resultBundle.getString("ErrorMessage"));
  }

  // Builds {"rpContext":"{\"key\":\"value\",...}"} with the parameters as an escaped inner JSON object.
  static String buildRpContext(Hashtable<String, String> params)
  {
    int i = params.size();
    Enumeration<String> keyEnumeration = params.keys();
    String[] keys = new String[i];
    int j = 0;
    while (keyEnumeration.hasMoreElements()) {
      keys[(j++)] = keyEnumeration.nextElement();
    }
    String[] values = new String[i];
    StringBuffer rpContext = new StringBuffer();
    for (int k = 0; k < i; k++) {
      values[k] = params.get(keys[k]);
      // Keys and values go in unescaped, so they must hold no quote or backslash for the inner
      // JSON to stay valid; field order follows Hashtable enumeration.
      rpContext.append("\\\"" + keys[k] + "\\\":\\\"" + values[k] + "\\\",");
    }

    // Drops the trailing comma; an empty table makes this delete(-1, 0), which throws
    // StringIndexOutOfBoundsException.
    rpContext.delete(rpContext.length() - 1, rpContext.length());
    // Example: a table {a=1} yields {"rpContext":"{\"a\":\"1\"}"} once wrapped.
    rpContext.insert(0, "{\"rpContext\":\"{");
    rpContext.insert(rpContext.length(), "}\"}");

    return rpContext.toString();
  }

  public final void hideProgress()
  {
    this.progressVisible = false;
  }

  public final void startStage(int stage, Bundle extras) {
    // A new task per stage is required because an AsyncTask instance can execute only once.
    RegistrationTask task = new RegistrationTask(this, (byte)0);
    task.execute(new Object[] { Integer.valueOf(stage), extras });
  }

  public final void setIntent(Intent intent) {
    this.intent = intent;
  }

  public final void setTobeSignData(ArrayList<byte[]> tobeSignData)
  {
    this.tobeSignData = tobeSignData;
  }

  public final void setReqAuthExt(byte[] reqAuthExt)
  {
    this.reqAuthExt = reqAuthExt;
  }

  private boolean hasSignFiles(String certPath) {
    boolean bool = false;
    // Example: "/sdcard/cert/" becomes "/sdcard/cert", so the check looks for
    // "/sdcard/cert/signCert.der". A null path throws here, outside the try, and sendRegistration
    // then reports 1003.
    if (certPath.endsWith("/")) {
      certPath = certPath.substring(0, certPath.length() - 1);
    }
    try {
      String str;
      // Both must be regular files; the second check runs only if the first passes.
      if ((fileExists(str = certPath + "/signCert.der")) && (fileExists(str = certPath + "/signPri.key"))) {
        bool = true;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      bool = false;
    }
    return bool;
  }

  private static boolean fileExists(String path) {
    boolean bool = false;
    try {
      // isFile is false for directories and missing paths; a SecurityException is caught and also
      // gives false.
      bool = new File(path).isFile();
    } catch (Exception e) {
      bool = false;
      e.printStackTrace();
    }
    return bool;
  }
}
