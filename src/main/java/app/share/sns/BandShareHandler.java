package app.share.sns;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

public class BandShareHandler extends ShareHandler {
    private final String logTag = "ShareSnsBand";

    public BandShareHandler(String command) {
        super(command);
    }

    /**
     * Detects the app by asking the package manager for its package; a NameNotFoundException means
     * it is absent and yields false.
     */
    private boolean isBandInstalled() {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.nhn.android.band", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(logTag, "[appInstalled] NameNotFoundException : " + e.getMessage());
            return false;
        }
    }

    /**
     * The params JSON must hold text, contentUrl and shortUrl; a missing key makes getString
     * throw, and that is caught and reported as ERROR. Parsing happens before the install check,
     * so bad params give ERROR even when the app is missing.
     */
    private String shareLink(String params) {
        try{
            JSONObject param = new JSONObject(params);
            // JSON 데이터 추출
            String text = param.getString("text");
            String contentUrl = param.getString("contentUrl");
            String shortUrl = param.getString("shortUrl");
            // Only shortUrl is sent; contentUrl is just logged.
            String linkUrl = shortUrl;

            Log.d(logTag, "[link] text : " + text);
            Log.d(logTag, "[link] contentUrl : " + contentUrl);
            Log.d(logTag, "[link] shortUrl : " + shortUrl);
            Log.d(logTag, "[link] linkUrl : " + linkUrl);

            if(isBandInstalled()) {
                // Text and link are each URL-encoded, for example "a b" becomes "a+b", then joined
                // by a literal CRLF. The route parameter gets the link URL-encoded as well.
                String body = URLEncoder.encode(text, "UTF-8") + "\r\n" + URLEncoder.encode(linkUrl, "UTF-8");
                Uri uri = Uri.parse( "bandapp://create/post?text=" + body + "&route=" + URLEncoder.encode(linkUrl, "UTF-8"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // The new-task flag lets the activity start from a context that may not be an
                // activity.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return "SUPPORT";
            } else {
                return "NOT_INSTALL";
            }
        } catch (NullPointerException e){
            Log.d(logTag, "[link] NullPointerException : " + e.getMessage());
            return "ERROR";
        } catch (Exception ex){
            Log.d(logTag, "[link] Exception : " + ex.getMessage());
            return "ERROR";
        }
    }

    @Override
    public String checkSupport(final Context context, final String params){
        // The base call must run first because it sets the context field that isBandInstalled
        // reads.
        String ret = super.checkSupport(context, params);

        if(ret.equals("SUPPORT")){
            try {
                // 기능별 처리
                if(command.equals("link")) {
                    return shareLink(params);
                }else if(command.equals("isInstalled")){
                    if(isBandInstalled()){
                        return "YES";
                    }else{
                        return "NO";
                    }
                }
            } catch (NullPointerException e){
                Log.d(logTag, "[run] NullPointerException : " + e.getMessage());
                return "ERROR";
            } catch (Exception ex){
                Log.d(logTag, "[run] Exception : " + ex.getMessage());
                return "ERROR";
            }
        }

        return "NOT_SUPPORT";
    }
}
