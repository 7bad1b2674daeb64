package kr.or.valsatec.wbm.util;

import android.util.Log;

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
        try {
            /*파일 URL을 만들고 접속*/
            URL mUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)mUrl.openConnection();

            byte[] tmpByte = new byte[conn.getContentLength()];
            int readBytes = 0 ;
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(filePath);
            while(true){
                readBytes = is.read(tmpByte);
                if( readBytes <= 0){
                    break;
                }
                fos.write(tmpByte,0,readBytes);
            }
            is.close();
            fos.close();
            conn.disconnect();

        } catch(Exception e) {
            Log.e("CHECK", "error=" + e.getMessage());
        }
    }
}
