/*
 * Runnable that copies the body fetched from one URL to a given file path on whatever thread runs
 * it. Every failure is logged under the CHECK tag, and the output file is deleted when the copy
 * did not complete.
 */
package kr.or.valsatec.wbm.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader implements Runnable {

    String url;
    String filePath;

    public FileDownloader(String mAddr, String mFile) { /*파일수신 주소/저장위치/*/
        url = mAddr;
        filePath = mFile;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        boolean done = false;
        try {
            /*파일 URL을 만들고 접속*/
            URL mUrl = new URL(url);
            conn = (HttpURLConnection)mUrl.openConnection();

            // Sized to Content-Length when the server sends it, else 8192 bytes.
            byte[] tmpByte = new byte[conn.getContentLength() > 0 ? conn.getContentLength() : 8192];
            int readBytes = 0 ;
            is = conn.getInputStream();
            fos = new FileOutputStream(filePath);
            while(true){
                readBytes = is.read(tmpByte);
                if( readBytes <= 0){
                    break;
                }
                fos.write(tmpByte,0,readBytes);
            }
            done = true;

        } catch(Exception e) {
            Log.e("CHECK", "error=" + e.getMessage());
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                Log.e("CHECK", "error=" + e.getMessage());
            }
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                // A failed close means the file is treated as incomplete and deleted below.
                done = false;
                Log.e("CHECK", "error=" + e.getMessage());
            }
            if (conn != null) conn.disconnect();
            // Requiring fos != null means a file already at filePath is left alone when the
            // failure came before the output stream was opened.
            if (!done && fos != null) {
                new File(filePath).delete();
            }
        }
    }
}
