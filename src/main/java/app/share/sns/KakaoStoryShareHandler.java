package app.share.sns;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

public class KakaoStoryShareHandler extends ShareHandler {
    private final String logTag = "ShareSnsKakaoStory";
    /**
     * Set by checkSupport just before each link share; stays null until then.
     */
    private String appVersion;
    private String appName;

    public KakaoStoryShareHandler(String a_command){
        super(a_command);
    }

    private boolean isStoryInstalled() {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.kakao.story", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(logTag, "[appInstalled] PackageManager.NameNotFoundException : " + e.getMessage());
            return false;
        }
    }

    private String shareLink(String params) {
        String retCode = "SUPPORT";

        try{
            // The install check comes before parsing, so a missing app gives NOT_INSTALL even when
            // the params are malformed.
            if(isStoryInstalled()) {
                JSONObject param = new JSONObject(params);
                // JSON 데이터 추출
                String text = param.getString("text");
                String contentUrl = param.getString("contentUrl");
                String shortUrl = param.getString("shortUrl");
                String linkUrl = shortUrl;

                Log.d(logTag, "[link] contentUrl : " + contentUrl);
                Log.d(logTag, "[link] shortUrl : " + shortUrl);
                Log.d(logTag, "[link] linkUrl : " + linkUrl);

                // The post is the text, a newline, then the short link; for example, text "Hi" and
                // link L give "Hi", a line break, and L.
                String post = String.format("%s\n%s", text, linkUrl);
                String packageName = context.getPackageName();
                String urlInfoText = text;

                JSONObject urlInfo = new JSONObject();
                urlInfo.put("title", urlInfoText);

                // Every query value passes through Uri.encode, so the newline, colons and slashes
                // in the post arrive percent-encoded as %0A, %3A and %2F.
                String sScheme = String.format("storylink://posting?post=%s&appid=%s&appver=%s&apiver=1.0&appname=%s&urlinfo=%s", Uri.encode(post), Uri.encode(packageName), Uri.encode(appVersion), Uri.encode(appName), Uri.encode(urlInfo.toString()));
                Log.d(logTag, "[link] sScheme : " + sScheme);

                Uri uri = Uri.parse(sScheme);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The new-task flag allows starting the activity from a context that is not an
                // activity.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                retCode = "NOT_INSTALL";
            }
        } catch(Exception ex){
            Log.d(logTag, "[link] Exception : " + ex.getMessage());
            retCode = "ERROR";
        }

        return retCode;
    }

    @Override
    public String checkSupport(final Context context, final String params){
        String ret = super.checkSupport(context, params);

        if(ret.equals("SUPPORT")){
            try{
                // 기능별 처리
                if(command.equals("link")) {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    appVersion = packageInfo.versionName;

                    final ApplicationInfo applicationInfo = context.getApplicationInfo();
                    int stringId = applicationInfo.labelRes;
                    // A labelRes of 0 means the label is a plain string rather than a resource, so
                    // nonLocalizedLabel is used instead.
                    appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);

                    return shareLink(params);
                }else if(command.equals("isInstalled")){
                    if(isStoryInstalled()){
                        return "YES";
                    }else{
                        return "NO";
                    }
                }
            } catch(Exception ex){
                Log.d(logTag, "[run] Exception : " + ex.getMessage());
                return "ERROR";
            }
        }

        return "NOT_SUPPORT";
    }
}
