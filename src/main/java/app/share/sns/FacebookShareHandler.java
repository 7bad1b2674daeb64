/*
 * Shares a link through the Facebook share dialog. checkSupport lets the base class store the
 * context, sets the app id from resources and initializes the SDK; only the link command then
 * proceeds to shareLink, and other commands give NOT_SUPPORT. shareLink builds link content from
 * the params JSON and shows the native dialog, falling back to web mode when that dialog cannot be
 * shown.
 */
package app.share.sns;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import kr.or.dordevik.R;

import org.json.JSONObject;

public class FacebookShareHandler extends ShareHandler {
    private final String logTag = "ShareSnsFacebook";

    public FacebookShareHandler(String command) {
        super(command);
    }

    private String shareLink(String params){
        String ret = "SUPPORT";

        try{
            JSONObject param = new JSONObject(params);
            // JSON 데이터 추출
            String title = param.getString("text");
            String contentUrl = param.getString("contentUrl");
            String shortUrl = param.getString("shortUrl");
            String linkUrl = shortUrl;

            Log.d(logTag, "[link] title : " + title);
            Log.d(logTag, "[link] contentUrl : " + contentUrl);
            Log.d(logTag, "[link] shortUrl : " + shortUrl);
            Log.d(logTag, "[link] linkUrl : " + linkUrl);

            // Titles over 100 characters are cut to 100 and given an ellipsis, so a 150-character
            // title becomes 103 characters.
            if( title.length() > 100 ){
                title = title.substring(0, 100) + "...";
            }

            ShareLinkContent.Builder shareLinkContentBuilder = new ShareLinkContent.Builder();
            shareLinkContentBuilder.setContentTitle(title);
            shareLinkContentBuilder.setContentUrl(Uri.parse(linkUrl));
            // imageUrl is optional; a missing key or a JSON null skips it.
            if( !param.isNull("imageUrl") ) {
                // 이미지 URL
                shareLinkContentBuilder.setImageUrl(Uri.parse(param.getString("imageUrl")));
            }

            ShareLinkContent shareLinkContent = shareLinkContentBuilder.build();

            // The stored context is cast to Activity; any other kind of context throws, and the
            // catch turns that into ERROR.
            ShareDialog shareDialog = new ShareDialog((Activity) context);
            if (shareDialog.canShow(shareLinkContent)) {
                shareDialog.show(shareLinkContent);
            }else{
                shareDialog.show(shareLinkContent, ShareDialog.Mode.WEB);
            }
        }catch(Exception e){
            Log.e(logTag, "[link] Exception : " + e.getMessage());
            ret = "ERROR";
        }

        return ret;
    }

    @Override
    public String checkSupport(final Context context, final String params){
        String ret = super.checkSupport(context, params);

        if(ret.equals("SUPPORT")){
            // The SDK is configured on every supported call before the command is checked, so it
            // is ready by the time the dialog is built.
            FacebookSdk.setApplicationId(context.getString(R.string.facebook_app_id));
            FacebookSdk.sdkInitialize(context.getApplicationContext());

            try {
                // 기능별 처리
                if(command.equals("link")){
                    return shareLink(params);
                }
            }catch(Exception ex){
                Log.e(logTag, "[run] Exception : " + ex.getMessage());
                return "ERROR";
            }
        }

        return "NOT_SUPPORT";
    }
}
