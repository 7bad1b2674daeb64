/*
 * Turns each download the web view starts into a FileDownloadTask run, passing on only the URL and
 * content disposition.
 */
package kr.or.valsatec.wbm.util;

import android.app.Activity;
import android.util.Log;
import android.webkit.DownloadListener;

import java.net.MalformedURLException;

/**
 * Hands a file the web page offers for download to FileDownloadTask.
 */
public class FileDownloadListener implements DownloadListener {
    private final Activity mActivity;

    public FileDownloadListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            new FileDownloadTask(mActivity, url, contentDisposition).execute();
        } catch (MalformedURLException e) {
            Log.e("DownloadManager", "bad download url: " + url, e);
        }
    }
}
