/*
 * Runs AppIron app authentication against AppConfig.appIronAuthCheckUrl on a background thread and
 * reports the outcome to the given Handler as one JSON string under the bundle key
 * "appIronResult". doInBackground only records a thrown AppIronException. onPostExecute, on the UI
 * thread, checks that field and sends either "fail" with a message or "success" with the session
 * id and token.
 */
package kr.or.valsatec.wbm.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixvivia.appiron.android.AppIron;
import com.ixvivia.appiron.android.AppIronException;
import com.ixvivia.appiron.android.AppIronResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AppIronAuthTask extends AsyncTask <Void, Void, AppIronResult> {

	private JSONObject resultJson = new JSONObject();
	private AppIron appIron = null;
	private Context appContext;
	private Handler resultHandler;
	private String sessionId, token;
	private AppIronException appIronException;
	private String authMessage;

	public AppIronAuthTask(Context pContext, Handler pHandler) {
		appContext = pContext;
		resultHandler = pHandler;
		appIron = AppIron.getInstance(appContext);
	}

	@Override
	protected AppIronResult doInBackground(Void... params) {
		AppIronResult response = null;
		try {

			Log.i("CHECK", "appiron.authenticateApp: "+AppConfig.appIronAuthCheckUrl);
			response = appIron.authenticateApp(AppConfig.appIronAuthCheckUrl, 30);

		} catch(AppIronException e) {
			e.printStackTrace();
			appIronException = e;
		}
		return response;
	}

	@Override
	protected void onPostExecute(AppIronResult pAppIronResult) {
		if (appIronException != null) {
			StringBuilder sb = new StringBuilder();
			try {
				// Error codes 1100 to 1199 give 11 by integer division and pick encodedKeyC, e.g.
				// 1105; others such as 1205 pick encodedKeyD. The unbraced else covers only that
				// one append, so the newline and encodedKeyE follow in both cases.
				if (appIronException.getErrorCode()/100 ==11) {
					sb.append(AesCipher.decryptFixedKeyStrict(AppConfig.encodedKeyC));
					Log.i("CHECK", sb.toString());
				}
				else
				sb.append(AesCipher.decryptFixedKeyStrict(AppConfig.encodedKeyD));
				sb.append("\n");
				sb.append(AesCipher.decryptFixedKeyStrict(AppConfig.encodedKeyE));
			} catch (Exception e) {
				// If decryption throws, this fixed text is appended after whatever was already
				// built.
				sb.append("오류가 발생하였습니다.");
			}
			if (resultHandler != null) {
				Message msg = resultHandler.obtainMessage();

				Bundle bundle = new Bundle();
				try {
					resultJson.put("appIronResult", "fail");
					// The StringBuilder is stored as is and serialised as its text when
					// resultJson.toString runs.
					resultJson.put("appIronErrMsg", sb);
				} catch (JSONException e) {
					System.out.println("Exception");
				}
				bundle.putString("appIronResult", resultJson.toString());
				msg.setData(bundle);
				resultHandler.sendMessage(msg);
			}
		} else {
			sessionId = pAppIronResult.getSessionId();
			token = pAppIronResult.getToken();
			if (resultHandler != null) {
				Message msg = resultHandler.obtainMessage();

				Bundle bundle = new Bundle();
				try {
					resultJson.put("appIronResult", "success");
					resultJson.put("appIronSessionId", sessionId);
					resultJson.put("appIronToken", token);
				} catch (JSONException e) {
					System.out.println("Exception");
				}
				bundle.putString("appIronResult", resultJson.toString());
				msg.setData(bundle);
				resultHandler.sendMessage(msg);
			}
		}

	}

}
