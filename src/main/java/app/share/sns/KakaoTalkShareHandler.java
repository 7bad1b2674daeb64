/*
 * Handles KakaoTalk share requests. checkSupport lets the base class store the context, answers
 * isInstalled with YES or NO from a package lookup, and sends link to shareLink; other commands
 * give NOT_SUPPORT. shareLink checks for the app, parses and logs the params JSON, and returns
 * SUPPORT once that succeeds. It returns NOT_INSTALL when the app is absent and ERROR when parsing
 * fails.
 */
package app.share.sns;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KakaoTalkShareHandler extends ShareHandler {
    private final String logTag = "ShareSnsKakaoTalk";
    private Map<String, String> extras = createMap();
    private Context appContext = null;

    public  KakaoTalkShareHandler(String command){
        super(command);
    }

    /**
     * A NameNotFoundException from the package lookup means the app is absent.
     */
    private boolean isTalkInstalled() {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.kakao.talk", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(logTag, "[appInstalled] PackageManager.NameNotFoundException : " + e.getMessage());
            return false;
        }
    }

    private Map<String, String> createMap() {
        return new HashMap<String, String>();
    }

    /**
     * Returns NOT_INSTALL before touching params when the app is absent; a JSON parse failure is
     * caught and returned as ERROR.
     */
    private String shareLink(String params){
        try{
            if(!isTalkInstalled()){
                return "NOT_INSTALL";
            }

            String text = null;
            String desclink = null;

            JSONObject param = new JSONObject(params);
            Log.e(logTag, "param = " + param);

            // JSON 데이터 추출
            if( !param.isNull("text") ) {
                text = param.getString("text");
                Log.d(logTag, "[link] text = " + text);
            }

            if( !param.isNull("desclink") ){
                desclink = param.getString("desclink");
                Log.d(logTag, "[link] desclink = " + desclink);
            }

            // optString returns an empty string for a missing key, so absent URLs never throw
            // here.
            String contentUrl = param.optString("contentUrl");
            String shortUrl = param.optString("shortUrl");

            Log.d(logTag, "[link] contentUrl : " + contentUrl);
            Log.d(logTag, "[link] shortUrl : " + shortUrl);
            Log.d(logTag, "[link] linkUrl : " + contentUrl);

            // the result is not used
            TextUtils.isEmpty(desclink);

            return "SUPPORT";
        } catch(Exception ex){
            Log.d(logTag, "[link] Exception : " + ex.getMessage());
            return "ERROR";
        }
    }

    @Override
    public String checkSupport(final Context context, final String params){
        Log.d(logTag, "=========================");
        Log.d(logTag, "=========================");
        // The base call sets the context field that isTalkInstalled reads, so it must come before
        // any command handling.
        String ret = super.checkSupport(context, params);

        if(ret.equals("SUPPORT")){
            try{
                if(command.equals("link")){
                    return shareLink(params);
                }else if(command.equals("isInstalled")){
                    if(isTalkInstalled()){
                        return "YES";
                    }else{
                        return "NO";
                    }
                }
            }catch(Exception ex){
                Log.d(logTag, "[run] Exception : " + ex.getMessage());
                return "ERROR";
            }
        }
        return "NOT_SUPPORT";
    }
}
