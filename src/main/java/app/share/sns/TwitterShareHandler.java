/*
 * Shares a link to Twitter. checkSupport lets the base class store the context, and only the link
 * command reaches shareLink; anything else yields NOT_SUPPORT. When the app is installed,
 * shareLink sends it an ACTION_SEND intent, first downloading any image to the app's external
 * downloads folder through copyStreamToFile. Without the app, it opens the web tweet intent in a
 * viewer. A successful launch returns SUCCESS and any failure returns ERROR.
 */
package app.share.sns;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

public class TwitterShareHandler extends ShareHandler {
    private final String logTag = "ShareSnsTwitter";

    public TwitterShareHandler(String command){
        super(command);
    }

    /**
     * Presence is judged only by whether the package manager knows the package; a lookup failure
     * counts as not installed.
     */
    private boolean isTwitterInstalled() {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(logTag, "[appInstalled] PackageManager.NameNotFoundException : " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or less, then closes both streams. Failures are
     * logged and rethrown unchecked, so the caller does not proceed with a partial or empty file.
     */
    private void copyStreamToFile(InputStream in, File outputFile) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }catch(Exception e){
            Log.d(logTag, "[copyInputStreamToFile] Exception : " + e.getMessage());
            // Wrapping the failure in a RuntimeException lets the caller's catch treat a failed
            // copy like any other share error.
            throw new RuntimeException(e);
        } finally {
            // Ensure that the streams are closed even if there's an exception.
            try {
                if ( out != null ) {
                    out.close();
                }

                if ( in != null ) {
                    in.close();
                }
            }catch(IOException e){
                Log.d(logTag, "[copyInputStreamToFile] IOException : " + e.getMessage());
            }
        }
    }

    /**
     * text, contentUrl and shortUrl are all required; a missing key throws and returns ERROR. Only
     * shortUrl is shared, and titles over 100 characters are cut to 100 plus an ellipsis.
     */
    private String shareLink(String params) {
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

            if( title.length() > 100 ){
                title = title.substring(0, 100) + "...";
            }

            Intent intent = new Intent();

            if( isTwitterInstalled() ) {
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage("com.twitter.android");
                // The tweet text is the title, a space, then the short link.
                intent.putExtra(Intent.EXTRA_TEXT, title + " " + linkUrl);

                if( !param.isNull("imageUrl") ) {
                    try {
                        String imageUrl = param.getString("imageUrl");
                        URL url = new URL(imageUrl);
                        URLConnection conn = url.openConnection();
                        conn.connect();

                        // Each share writes the image to the same tmp.png file, replacing any
                        // earlier download.
                        String dnDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                        String filePath = dnDir + File.separator + "tmp.png";
                        copyStreamToFile(conn.getInputStream(), new File(filePath));

                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                    } catch (Exception ex) {
                        Log.d(logTag, "[link] Exception1 : " + ex.getMessage());

                        // A failed download returns ERROR at once, so no share is started without
                        // the image.
                        return "ERROR";
                    }
                }
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                // Without the app, the title and link are URL-encoded into the query, so "a b"
                // becomes "a+b", and the page opens in a browser or other viewer.
                intent.setData(Uri.parse(String.format("https://twitter.com/intent/tweet?text=%s&url=%s", URLEncoder.encode(title, "UTF-8"), URLEncoder.encode(linkUrl, "UTF-8"))));
            }
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            // This handler reports SUCCESS here, unlike the SUPPORT code the other link handlers
            // return.
            return "SUCCESS";
        } catch(Exception ex){
            Log.d(logTag, "[link] Exception2 : " + ex.getMessage());
            return "ERROR";
        }
    }

    @Override
    public String checkSupport(final Context context, final String params){
        String ret = super.checkSupport(context, params);

        if(ret.equals("SUPPORT")){
            try {
                // 기능별 처리
                if(command.equals("link")) {
                    return shareLink(params);
                }
            } catch (Exception ex){
                Log.d(logTag, "[run] Exception : " + ex.getMessage());
                return "ERROR";
            }
        }
        return "NOT_SUPPORT";
    }
}
