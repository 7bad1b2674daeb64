/*
 * Exception carrying an error code, message, detail message, reference and extra info. It is built
 * from explicit values or parsed from a JSON string, and error2json turns the code and message
 * back into JSON.
 */
package com.dalleria.ksw;

import com.dalleria.crypto.ReqInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class RSKSWFinCertError extends RSKSWException
{
  static final int ERR_1001 = -1001;
  static final int ERR_2101 = -2101;
  static final int ERR_2100 = -2100;
  static final int ERR_1000 = -1000;
  static final int ERR_1100 = -1100;
  String reference = null;
  String detailMessage = null;
  String extraInfo = null;

  /**
   * Adds the code only when nonzero and the message only when non-null, so code 0 with no message
   * gives an empty object. A JSONException is logged, and the partly built object is still
   * returned.
   */
  @Override
  public String error2json()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      RSKSWLog.d(ReqInfoBean.decodeString(""), RSKSWSidManager.decodeString("") + this.errorCode);
      RSKSWLog.d(ReqInfoBean.decodeString(""), RSKSWSidManager.decodeString("") + this.message);

      if (this.errorCode != 0) {
        jsonObject.put(ReqInfoBean.decodeString(""), this.errorCode);
      }
      if (this.message != null)
      {
        jsonObject.put(RSKSWSidManager.decodeString(""), this.message);
      }
    }
    catch (JSONException e) {
      RSKSWLog.printStackTrace(e);
    }
    RSKSWLog.d(ReqInfoBean.decodeString(""), RSKSWSidManager.decodeString("") + jsonObject.toString());

    return jsonObject.toString();
  }

  /**
   * Reads the message and then the code, both required. If either key is missing, the
   * JSONException is logged and the fields not yet read keep their defaults. Each of the two
   * optional branches sets detailMessage, and when both apply the later one wins.
   */
  public RSKSWFinCertError(String jsonMessage)
  {
    try
    {
      JSONObject jsonObject = new JSONObject(jsonMessage);
      this.message = jsonObject.getString(RSKSWSidManager.decodeString(""));
      this.errorCode = jsonObject.getInt(ReqInfoBean.decodeString(""));

      if ((jsonObject.has(RSKSWSidManager.decodeString("")) == true) && (jsonObject.isNull(ReqInfoBean.decodeString("")) == false))
      {
        this.detailMessage = jsonObject.getString(RSKSWSidManager.decodeString(""));
      }
      if ((jsonObject.has(ReqInfoBean.decodeString("")) == true) && (jsonObject.isNull(RSKSWSidManager.decodeString("")) == false))
      {
        this.detailMessage = jsonObject.getString(ReqInfoBean.decodeString(""));
      }
    }
    catch (JSONException e)
    {
      RSKSWLog.printStackTrace(e);
    }
  }

  /**
   * Same as the five-argument form with a null reference.
   */
  public RSKSWFinCertError(String message, String detailMessage, int errorCode, String extraInfo) {
    this(null, message, detailMessage, errorCode, extraInfo);
  }

  public RSKSWFinCertError(String reference, String message, String detailMessage, int errorCode, String extraInfo) {
    this.reference = reference;
    this.message = message;
    this.detailMessage = detailMessage;
    this.errorCode = errorCode;
    this.extraInfo = extraInfo;
  }

  /**
   * Leaves detailMessage and extraInfo null.
   */
  public RSKSWFinCertError(int errorCode, String message) {
    this(RSKSWSidManager.decodeString(""), message, null, errorCode, null);
  }
}
