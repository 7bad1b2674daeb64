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

/**
 * Registration state shared by RegistrationTask stages and RegistrationListener. Fields are
 * package-visible so both can read and update them.
 */
public class RegistrationOperation
  implements ClientOperation
{
  final String tag = RegistrationOperation.class.getSimpleName();

  Context context = null;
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

  /**
   * Network replies for this registration are routed to RegistrationListener.
   */
  DeregCallback callback = new RegistrationListener(this);

  boolean progressVisible = true;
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

    // This static configuration applies to every later HttpRequester call, not only this
    // operation's.
    HttpRequester.configure(connectTimeout, readTimeout);
  }

  /**
   * Wraps the server TLS certificate as channel binding and the stored KCertificate JSON as
   * KExclusiveData, then hands both to the bridge. Codes: 1001 no certificate, 1002 encoding
   * failed, 1003 KCertificate missing or failing, 1004 sign files absent; otherwise the bridge's
   * code.
   */
  final FIDOResult sendRegistration(X509Certificate paramX509Certificate, String serverResponse, int requestCode)
  {
    if (paramX509Certificate == null) {
      return new FIDOResult(1001, "TLS 인증서가 올바르지 않습니다.");
    }
    ChannelBinding localChannelBinding = new ChannelBinding();
    String channelBinding = null;
    try
    {
      localChannelBinding.setTLSServerCertificate(paramX509Certificate.getEncoded());

      channelBinding = localChannelBinding.toJSON();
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

      KCertificate localKCertificate = KCertificate.fromJSON(this.kcertificate);
      // Delivery type 1 requires signCert.der and signPri.key on disk under the certificate path.
      if ((localKCertificate.getDeliveryType() == 1) && 
        (!hasSignFiles(localKCertificate.getCertPath()))) {
        return new FIDOResult(1004, "인증서의 위치가 올바르지 않습니다.");
      }

      localKCertificate.validCheckData();

      KExclusiveData localKExclusiveData = new KExclusiveData();

      Version localVersion = new Version();
      // The exclusive data version is fixed at 1.0.
      localVersion.setMajor((short)1);
      localVersion.setMinor((short)0);

      localKExclusiveData.setVersion(localVersion);
      localKExclusiveData.setKCertificate(localKCertificate);
      // Sign data and the request extension are optional. They are included only if set
      // beforehand.
      if (this.tobeSignData != null) {
        localKExclusiveData.setTobeSignData(this.tobeSignData);
      }
      if (this.reqAuthExt != null) {
        localKExclusiveData.setReqAuthExt(this.reqAuthExt);
      }
      exclusiveData = localKExclusiveData.toJSON();
    } catch (Exception e) {
      e.printStackTrace();
      return new FIDOResult(1003, "KCertificate 생성 중 오류가 발생하였습니다.(" + e.getMessage() + ")");
    }

    // Hashtable.get yields null for a missing key, so either value may reach the bridge as null.
    String deviceId = this.params.get("deviceId");
    String authDivision = this.params.get("authDivision");

    BaseBundle localBundle = this.bridge.handleReturnUafRequest(this.context, serverResponse, channelBinding, requestCode, "UAF_OPERATION", exclusiveData, deviceId, authDivision);

    int i = localBundle.getInt("ErrorCode");

    if (i == 0)
      return new FIDOResult(0, "성공");
    return new FIDOResult(i, localBundle.getString("ErrorMessage"));
  }

  // Builds {"rpContext":"{\"key\":\"value\",...}"} with the parameters as an escaped inner JSON object.
  static String buildRpContext(Hashtable<String, String> paramHashtable)
  {
    int i = paramHashtable.size();
    Enumeration<String> localEnumeration = paramHashtable.keys();
    String[] keys = new String[i];
    int j = 0;
    while (localEnumeration.hasMoreElements()) {
      keys[(j++)] = localEnumeration.nextElement();
    }
    String[] values = new String[i];
    StringBuffer localStringBuffer = new StringBuffer();
    for (int k = 0; k < i; k++) {
      values[k] = paramHashtable.get(keys[k]);
      // Keys and values are inserted unescaped, in Hashtable enumeration order, which is unsorted.
      // Example: {a=1} gives \"a\":\"1\", before trimming.
      localStringBuffer.append("\\\"" + keys[k] + "\\\":\\\"" + values[k] + "\\\",");
    }

    // Drops the trailing comma. This needs at least one entry, which stage 3 ensures by adding
    // version first.
    localStringBuffer.delete(localStringBuffer.length() - 1, localStringBuffer.length());
    localStringBuffer.insert(0, "{\"rpContext\":\"{");
    localStringBuffer.insert(localStringBuffer.length(), "}\"}");

    return localStringBuffer.toString();
  }

  public final void hideProgress()
  {
    this.progressVisible = false;
  }

  public final void startStage(int paramInt, Bundle paramBundle) {
    RegistrationTask localRegistrationTask = new RegistrationTask(this, (byte)0);
    localRegistrationTask.execute(new Object[] { Integer.valueOf(paramInt), paramBundle });
  }

  public final void setIntent(Intent paramIntent) {
    this.intent = paramIntent;
  }

  public final void setTobeSignData(ArrayList<byte[]> paramArrayList)
  {
    this.tobeSignData = paramArrayList;
  }

  public final void setReqAuthExt(byte[] paramArrayOfByte)
  {
    this.reqAuthExt = paramArrayOfByte;
  }

  private boolean hasSignFiles(String paramString) {
    boolean bool = false;
    // One trailing slash is stripped, so "/x/" and "/x" yield the same file paths.
    if (paramString.endsWith("/")) {
      paramString = paramString.substring(0, paramString.length() - 1);
    }
    try {
      String str;
      // Both must be regular files. The second check runs only if the first passes.
      if ((fileExists(str = paramString + "/signCert.der")) && (fileExists(str = paramString + "/signPri.key"))) {
        bool = true;
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
      bool = false;
    }
    return bool;
  }

  private static boolean fileExists(String paramString) {
    boolean bool = false;
    try {
      // isFile is false for directories and missing paths alike.
      bool = new File(paramString).isFile();
    } catch (Exception localException) {
      bool = false;
      localException.printStackTrace();
    }
    return bool;
  }
}
