/*
 * Receives intro image details from page script through a WebView bridge, downloads the image into
 * an introimage folder under the app's data directory, and stores its path, name, start and expiry
 * dates in preferences. setIntroImageDownloadInfo builds the full URL from AppConfig.baseHomeHost,
 * checks the host and the last path segment, and compares the incoming name with the one stored by
 * the previous call. A changed name clears the folder through removeDir, and then a FileDownloader
 * runs on a new thread. The four preference keys are written whenever the checks pass, even when
 * nothing is downloaded.
 */
package kr.or.valsatec.intro_down;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.File;

import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.FileDownloader;
import kr.or.valsatec.wbm.util.PreferenceHelper;

public class IntroDownLoadWebAppInterface {

    /**
     * Set once by the constructor and used for both the app data directory and the
     * PreferenceHelper instance.
     */
    Context mContext;

    /** Instantiate the interface and set the context */
    /** Registered on every web view of MainActivity as window.introDownLoad. */
    public static final String BRIDGE_NAME = "introDownLoad";

    public IntroDownLoadWebAppInterface(Context c) {
        mContext = c;
    }

    /**
     * 특정 디렉토리의 파일및 디렉토리 모두 삭제
     */
    public void removeDir(String path) {
        File file = new File(path);
        File[] childFileList = file.listFiles();
        // Works depth-first: the recursive call empties and removes each subdirectory before its
        // parent is deleted, because File.delete does not remove a non-empty directory.
        for(File childFile : childFileList) {
            if(childFile.isDirectory()) {
                removeDir(childFile.getAbsolutePath());  // NOTE: 하위 디렉토리를 재귀호출하여 삭제한다.
            } else {
                childFile.delete();                      // NOTE: 해당 파일삭제
            }
        }
        file.delete();  // NOTE: 해당 디렉토리삭제
    }

    /**
     * Accepts the URL when its host matches the host parsed from AppConfig.baseHomeHost, ignoring
     * case. When no host can be parsed from baseHomeHost (null), every URL passes.
     */
    private static boolean isHomeHostUrl(String url) {
        String expectedHost = Uri.parse(String.valueOf(AppConfig.baseHomeHost)).getHost();
        String actualHost = Uri.parse(url).getHost();
        return expectedHost == null || expectedHost.equalsIgnoreCase(actualHost);
    }

    @JavascriptInterface
    public void setIntroImageDownloadInfo(String imageUrl, String imageName, String startDate, String expireDate) {
        Log.v("CHECK", "imageUrl=" + imageUrl);
        Log.d("CHECK", "imageName=" + imageName);
        Log.i("CHECK", "startDate=" + startDate);
        Log.w("CHECK", "expireDate=" + expireDate);

        // Name saved by the previous call. It is empty on the first run, and that is how the code
        // tells a first download from a replacement.
        String compareImageName = PreferenceHelper.getInstance(mContext).getString("pref_intro_download_info_imagename", "");
        Log.e("CHECK", "compareImageName=" + compareImageName);

        // Url 정리
        String fullImageUrl = AppConfig.baseHomeHost + imageUrl;
        String downloadedImageApthName = mContext.getApplicationInfo().dataDir + "/introimage/";

        // Takes the text after the last slash. For example, an imageUrl ending in /intro/a.png
        // gives a.png, and downloadedImageApthName becomes dataDir + /introimage/a.png.
        String folderName = fullImageUrl.substring(fullImageUrl.lastIndexOf("/")+1);
        // Rejects a foreign host and a final segment of . or .. or one containing a backslash, so
        // the file lands directly inside introimage. On rejection nothing is downloaded or stored.
        if (!isHomeHostUrl(fullImageUrl) || ".".equals(folderName) || "..".equals(folderName)
                || folderName.indexOf('\\') >= 0) {
            Log.w("CHECK", "introimage 다운로드 정보가 올바르지 않습니다.");
            return;
        }
        downloadedImageApthName += folderName;

        // Intro Image 디렉토리 만들기
        if(!TextUtils.isEmpty(compareImageName) && compareImageName.equals(imageName)) {
            Log.v("CHECK", "기존거에서 바뀐게 없으니 무시한다.");
        } else {
            File folder =  new File(mContext.getApplicationInfo().dataDir + "/introimage/");
            // A previously stored name causes the whole folder to be deleted, the folder itself
            // included, so the exists check below then finds it missing.
            if(!TextUtils.isEmpty(compareImageName)) {
                removeDir(folder.toString());
            }
            // The download starts only when the folder had to be created. On a first run with an
            // existing folder, no download is started.
            if(!folder.exists()){     // 원하는 경로에 폴더(디렉토리)가 있는지 체크

                try{
                    folder.mkdirs(); //폴더 생성
                    Log.d("CHECK", "introimage 폴더가 생성되었습니다.");

                    FileDownloader fileDownloader = new FileDownloader(fullImageUrl, downloadedImageApthName);
                    // The download runs off the calling thread, so this method returns and saves
                    // the path before the file is necessarily written.
                    new Thread(fileDownloader).start();
                } catch(Exception e) {
                    e.getStackTrace();
                    Log.i("CHECK", "introimage 폴더가 생성 에러.");
                }
            } else {
                Log.w("CHECK", "이미 introimage 폴더가 생성되어 있습니다.");
            }
        }

        // Each key is put and then applied separately. The stored value is the full file path, not
        // the folder.
        PreferenceHelper.getInstance(mContext).put("pref_intro_download_info_imageurl", downloadedImageApthName);
        PreferenceHelper.getInstance(mContext).apply("pref_intro_download_info_imageurl");

        PreferenceHelper.getInstance(mContext).put("pref_intro_download_info_imagename", imageName);
        PreferenceHelper.getInstance(mContext).apply("pref_intro_download_info_imagename");

        PreferenceHelper.getInstance(mContext).put("pref_intro_download_info_startdate", startDate);
        PreferenceHelper.getInstance(mContext).apply("pref_intro_download_info_startdate");

        PreferenceHelper.getInstance(mContext).put("pref_intro_download_info_expirdate", expireDate);
        PreferenceHelper.getInstance(mContext).apply("pref_intro_download_info_expirdate");
    }
}
