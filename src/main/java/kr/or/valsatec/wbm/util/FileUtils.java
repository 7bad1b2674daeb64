/*
 * Static file helpers: a byte copy of one file to a path, name extraction from a slash-separated
 * path, existence checks, directory creation and recursive deletion. None of them throws a checked
 * exception; problems show up as a false result or are ignored.
 */
package kr.or.valsatec.wbm.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <pre>
 *  File 관련 Utilities
 * </pre>
 *
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * 파일을 복사한다
     * @param file 복사할 파일객체
     * @param save_file 저장경로
     * @return 성공여부
     */

    public static boolean copyFile(File file, String save_file){
        // true only if every byte was copied and both streams closed; a null or missing source
        // returns false without creating save_file.
        boolean result = false;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            FileOutputStream newfos = null;
            try {
                fis = new FileInputStream(file);
                newfos = new FileOutputStream(save_file);

                int readcount;
                byte[] buffer=new byte[1024];
                while((readcount = fis.read(buffer, 0, 1024))!= -1){
                    newfos.write(buffer, 0, readcount);
                }
                // Closed here before success is reported; the finally block closes again, and
                // closing an already-closed file stream does nothing.
                newfos.close();
                fis.close();
                result = true;
            } catch(NullPointerException | FileNotFoundException e) {
                System.out.println("Exception");
            } catch(IOException e) {
                System.out.println("Exception");
            } finally {
                try {
                    if (newfos != null) newfos.close();
                } catch (IOException ignored) {
                }
                try {
                    if (fis != null) fis.close();
                } catch (IOException ignored) {
                }
            }
        }

        return result;
    }

    /**
     * 파일명 리턴
     */
    public static String getFileName(String file_path){
        // With no slash, lastIndexOf gives -1 and the whole string is returned. "a/b/c.pdf" gives
        // "c.pdf", and a trailing slash gives an empty string.
        return file_path.substring(file_path.lastIndexOf("/")+1);
    }

    /**
     * 디렉토리가 존재하는지 체크
     */
    public static boolean isDirectoryExists(File dir){
        return dir != null && dir.isDirectory();
    }

    /**
     * 파일이 존재하는지 체크
     */
    public static boolean fileExists(File file){
        return file != null && file.exists();
    }

    /**
     * 디렉토리 생성
     */
    public static File createDirectory(String dir_path) {
        File dir = new File(dir_path);
        if (!dir.exists()) {
            // The mkdirs result is not checked, so the returned File may still not exist.
            dir.mkdirs();
            Log.i(TAG, "!dir.exists");
        } else {
            Log.i(TAG, "dir.exists");
        }

        return dir;
    }

    public static void deleteDirectory(String directoryPath) {
        File imageDicectory = new File(directoryPath);
        // listFiles is null for a missing path or a plain file, so the loop is skipped and only
        // the final delete runs. Children are removed depth-first because a non-empty directory
        // cannot be deleted.
        File[] fileList = imageDicectory.listFiles();
        if (fileList != null) {
            for(File tempFile : fileList){
                if(tempFile.isDirectory()){
                    FileUtils.deleteDirectory(tempFile.getAbsolutePath());
                }else{
                    tempFile.delete();
                }
            }
        }
        imageDicectory.delete();
    }
}
