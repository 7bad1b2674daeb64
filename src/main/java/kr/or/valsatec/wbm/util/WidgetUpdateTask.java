/*
 * Fetches one JSON object from a URL in the background and turns its riskMentList into stored risk
 * values for the Twotwo, Fourtwo and Fourthree widgets. doInBackground makes a GET with 10-second
 * timeouts and parses only the first line of a 200 reply. onPostExecute runs on the main thread,
 * reads up to five entries and uses the first entry's znnm as the city for all of them. It passes
 * each entry's disscd and risk to updateRiskWidgets, which writes PreferenceHelper values and
 * broadcasts only for a code outside 1 to 4.
 */
package kr.or.valsatec.wbm.util;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.nortevia.xecure.XApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetUpdateTask extends AsyncTask<String, Void, JSONObject> {


    public WidgetUpdateTask() {

    }

    /**
     * Each notify method sends an explicit broadcast with action nhis.widget.CITY to one widget
     * class, using the XApplication context.
     */
    private void notifyFourthreeWidget() {
        Intent intentFourthree = new Intent(XApplication.getContext(), FourthreeAppWidget.class);
        intentFourthree.setAction("nhis.widget.CITY");
        XApplication.getContext().sendBroadcast(intentFourthree);
    }

    private void notifyFourtwoWidget() {
        Intent intentFourtwo = new Intent(XApplication.getContext(), FourtwoAppWidget.class);
        intentFourtwo.setAction("nhis.widget.CITY");
        XApplication.getContext().sendBroadcast(intentFourtwo);
    }

    private void notifyTwotwoWidget() {
        Intent intentTwotwo = new Intent(XApplication.getContext(), TwotwoAppWidget.class);
        intentTwotwo.setAction("nhis.widget.CITY");
        XApplication.getContext().sendBroadcast(intentTwotwo);
    }

    /**
     * Expands six two-character province short forms to their full names, so 충북 becomes 충청북도. Any
     * other name, including one already in full, is returned unchanged.
     */
    private String normalizeCityName(String rawCityName) {
        String znnm = rawCityName;
        if (TextUtils.equals("충북", znnm)) {
            znnm = "충청북도";
        } else if (TextUtils.equals("충남", znnm)) {
            znnm = "충청남도";
        } else if (TextUtils.equals("전북", znnm)) {
            znnm = "전라북도";
        } else if (TextUtils.equals("전남", znnm)) {
            znnm = "전라남도";
        } else if (TextUtils.equals("경북", znnm)) {
            znnm = "경상북도";
        } else if (TextUtils.equals("경남", znnm)) {
            znnm = "경상남도";
        }
        return znnm;
    }

    /**
     * Codes 1 and 3 update Twotwo, Fourtwo and Fourthree, while 2 and 4 update only Fourtwo and
     * Fourthree. Any other code sets the Other value on Fourtwo and Fourthree. Each check is a
     * substring test on the stored city, so an empty name matches every stored city.
     */
    private void updateRiskWidgets(int diseaseType, String riskValue, String targetCityName ) {
        if (diseaseType == 1) {
            if (PreferenceHelper.getTwotwoCity(XApplication.getContext(), "default").contains(targetCityName)) {
                PreferenceHelper.setTwotwoRiskType1(XApplication.getContext(), riskValue);
            }
            if (PreferenceHelper.getFourtwoCity(XApplication.getContext(), "default").contains(targetCityName)) {
                PreferenceHelper.setFourtwoRiskType1(XApplication.getContext(), riskValue);
            }
            if (PreferenceHelper.getFourthreeCity(XApplication.getContext(), "default").contains(targetCityName)) {
                PreferenceHelper.setFourthreeRiskType1(XApplication.getContext(), riskValue);
            }
        } else if (diseaseType == 2) {
            if (PreferenceHelper.getFourtwoCity(XApplication.getContext(), "default").contains(targetCityName)) {
                PreferenceHelper.setFourtwoRiskType2(XApplication.getContext(), riskValue);
            }
            if (PreferenceHelper.getFourthreeCity(XApplication.getContext(), "default").contains(targetCityName)) {
                PreferenceHelper.setFourthreeRiskType2(XApplication.getContext(), riskValue);
            }
        } else if (diseaseType == 3) {
            if (PreferenceHelper.getTwotwoCity(XApplication.getContext(), "default").contains(targetCityName)) {
                PreferenceHelper.setTwotwoRiskType3(XApplication.getContext(), riskValue);
            }
            if (PreferenceHelper.getFourtwoCity(XApplication.getContext(), "default").contains(targetCityName)) {
                PreferenceHelper.setFourtwoRiskType3(XApplication.getContext(), riskValue);
            }
            if (PreferenceHelper.getFourthreeCity(XApplication.getContext(), "default").contains(targetCityName)) {
                PreferenceHelper.setFourthreeRiskType3(XApplication.getContext(), riskValue);
            }
        } else if (diseaseType == 4) {
            if (PreferenceHelper.getFourtwoCity(XApplication.getContext(), "default").contains(targetCityName)) {
                PreferenceHelper.setFourtwoRiskType4(XApplication.getContext(), riskValue);
            }
            if (PreferenceHelper.getFourthreeCity(XApplication.getContext(), "default").contains(targetCityName)) {
                PreferenceHelper.setFourthreeRiskType4(XApplication.getContext(), riskValue);
            }
        } else {
            if (PreferenceHelper.getFourtwoCity(XApplication.getContext(), "default").contains(targetCityName)) {
                PreferenceHelper.setFourtwoRiskOther(XApplication.getContext(), riskValue);
            }
            if (PreferenceHelper.getFourthreeCity(XApplication.getContext(), "default").contains(targetCityName)) {
                PreferenceHelper.setFourthreeRiskOther(XApplication.getContext(), riskValue);
            }
            // Broadcasts are sent only in this branch, after the Other values are written. Values
            // stored from entries handled later in the same run are not announced by it.
            Log.e("CHECK","znnm=" + targetCityName);
            if (PreferenceHelper.getTwotwoCity(XApplication.getContext(), "default").contains(targetCityName)) {
                Log.d("CHECK", "2*2로 데이타 보낸다");
                notifyTwotwoWidget();
            }
            if (PreferenceHelper.getFourtwoCity(XApplication.getContext(), "default").contains(targetCityName)) {
                Log.i("CHECK", "4*2로 데이타 보낸다");
                notifyFourtwoWidget();
            }
            if (PreferenceHelper.getFourthreeCity(XApplication.getContext(), "default").contains(targetCityName)) {
                Log.w("CHECK", "4*3로 데이타 보낸다");

                notifyFourthreeWidget();
            }
        }
    }

    @Override
    protected JSONObject doInBackground(String... datas) {
        HttpURLConnection conn = null;
        try {
            String requestUrl = datas[0];
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            // Connect and read waits are each capped at 10 seconds (10 * 1000 ms); a timeout lands
            // in the catch and the result is null.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // The User-Agent header is set for every AppConfig.baseHost except that one literal
            // host.
            if (!AppConfig.baseHost.equals("203.0.113.57:8010")) {
                conn.setRequestProperty("User-Agent", "NHIS-M_Android");
            }
            conn.connect();

            int statusCode = conn.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String responseLine;
                try {
                    // Only the first line of the body is read, so the JSON must arrive on one
                    // line. A body with no lines gives null.
                    responseLine = bufferedReader.readLine();
                } finally {
                    bufferedReader.close();
                }
                if (responseLine != null) {
                    return new JSONObject(responseLine);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // A null result (non-200 status, empty body or any error) leaves every stored value
        // untouched.
        if (result != null) {
            Log.w("CHECK", "result.toString()=" + result.toString());
            String znnm = "";
            // The loop expects five entries. The first JSONException, such as index 3 in a
            // three-entry list, stops the loop, but entries already handled stay written.
            for (int i = 0; i < 5; i++) {
                try {
                    if (i == 0) {
                        znnm = normalizeCityName(result.getJSONArray("riskMentList").getJSONObject(i).getString("znnm"));
                    }
                    int disscd = result.getJSONArray("riskMentList").getJSONObject(i).getInt("disscd");
                    // risk is read as an int and stored as its decimal string, so 2 becomes "2".
                    String riskValue = Integer.toString(result.getJSONArray("riskMentList").getJSONObject(i).getInt("risk"));

                    updateRiskWidgets(disscd, riskValue, znnm);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
