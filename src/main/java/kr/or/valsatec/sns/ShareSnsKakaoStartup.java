package kr.or.valsatec.sns;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

import org.json.JSONObject;

import kr.or.valsatec.wbm.activity.MainActivity;

/**
 * Collects the query parameters of the launch URI into a JSON object local to onCreate, and logs
 * each name and value; hands the link on to MainActivity and finishes.
 */
public class ShareSnsKakaoStartup extends Activity {
    private final String TAG = "ShareSnsKakaoStartup";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            try {
                Uri uri = getIntent().getData();
                if (uri != null) {

                    JSONObject obj = new JSONObject();
                    Set<String> params = uri.getQueryParameterNames();

                    // Collect the query parameters of the launch URI
                    for (String paramName : params) {
                        // getQueryParameter returns only the first value, so a name repeated in
                        // the query keeps one value. A URI without a query gives an empty object.
                        obj.put(paramName, uri.getQueryParameter(paramName));

                        Log.d(TAG, "[onCreate] paramName = " + paramName);
                        Log.d(TAG, "[onCreate] paramValue = " + uri.getQueryParameter(paramName));
                    }
                    // MainActivity (the base) opens the link's ?page= once its main page is up.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri, this, MainActivity.class));
                }

            } catch (Exception e) {
                // Any failure, including a JSONException from put, is only logged.
                Log.d(TAG, "[onCreate] Exception : " + e.getMessage());
            }
        }
        finish();
    }
}
