/*
 * Builds the app's DID from a public key, caches the WebView CookieManager, packs ajax request
 * fields into JSON, and reads and writes MainActivity string preferences, optionally through
 * AesCipher's fixed-key methods. All four preference methods cast the given Context to
 * MainActivity, so any other Context throws ClassCastException. They use the empty string for
 * absent or cleared entries.
 */
package kr.or.valsatec.wbm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import kr.re.etri.did.utility.Base582;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import kr.or.valsatec.wbm.util.AesCipher;

public class DidHelper {
	private static CookieManager cookieManager;
	public static String lastValue;

	public static String createDid(byte[] pubkey) throws NoSuchAlgorithmException {
		// SHA-256 digests the key bytes, encodes the 32-byte hash with Base582 and prefixes
		// did:insurer:.
		return "did:" + "insurer" + ":" + Base582.encode(MessageDigest.getInstance("SHA-256").digest(pubkey));
	}

	public static CookieManager getCookieManager() {
		// Fetched once on first call and reused afterwards.
		if (cookieManager == null)
			cookieManager = CookieManager.getInstance();
		return cookieManager;
	}
	
	/**
	 * Shared Preference에서 가져온 값을 복호화하여 반환한다.
	 *
	 * @param mContext
	 * @param key
	 */
	public static String getDecryptedPreference(Context mContext, String key){
		MainActivity activity = (MainActivity)mContext;
		SharedPreferences pref = activity.getPreferences(activity.MODE_PRIVATE);
		String value = pref.getString(key, "");
		
		// A missing key yields the empty string, which is returned as is rather than passed to
		// decryption.
		if(!value.equals("")){
			value = AesCipher.decryptFixedKey(value);
		}
		
		return value;
	}
	
	/**
	 * Shared Preference에서 값 하나를 가져온다.
	 *
	 * @param mContext
	 * @param key
	 */
	public static String getPreference(Context mContext, String key){
		MainActivity activity = (MainActivity) mContext;
		SharedPreferences pref = activity.getPreferences(activity.MODE_PRIVATE);
		return pref.getString(key, "");
	}
	
	/**
	 * ajax 요청 정보를 JSON 문자열로 만든다.
	 *
	 * @param url
	 * @return
	 */
	public static String buildAjaxRequest(String url, String type, String datatype, String contentType, String data) throws JSONException {
		
		// Each argument fills its own key; with org.json a null argument leaves that key out.
		JSONObject jsonReturn = new JSONObject();
		jsonReturn.put("url", url);
		jsonReturn.put("type", type);
		jsonReturn.put("datatype", datatype);
		jsonReturn.put("contentType", contentType);
		jsonReturn.put("data", data);
		
		return jsonReturn.toString();
	}

	/**
	 * Shared Preference에 값을 암호화하여 저장한다.
	 *
	 * @param key
	 * @param value
	 */
	public static void putEncryptedPreference(Context mContext, String key, String value){
		MainActivity activity = (MainActivity)mContext;
		SharedPreferences pref = activity.getPreferences(activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// Empty values are stored unencrypted so the read side's empty check returns them
		// untouched; a null value throws NullPointerException here.
		if(!value.equals("")){
			value = AesCipher.encryptFixedKey(value);
			editor.putString(key, value);
		}else{
			editor.putString(key, "");
		}
		
		// apply updates memory at once and writes to disk in the background.
		editor.apply();
	}
	
	/**
	 * Shared Preference에 값 하나만 저장한다.
	 *
	 * @param key
	 * @param value
	 */
	public static void putPreference(Context mContext, String key, String value){
		MainActivity activity = (MainActivity)mContext;
		SharedPreferences pref = activity.getPreferences(activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.apply();
	}

	

}
