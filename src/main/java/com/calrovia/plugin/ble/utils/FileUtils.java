/*
 * Helpers for creating, writing and reading files and for choosing a log directory. The writers
 * only touch a file that already exists, so callers create it first with getFilePath or
 * createFile, then overwrite it with writeFile or extend it with appendFile. The readers return a
 * whole file as bytes or as one deserialized object. Errors are printed rather than thrown and are
 * reported as null or an empty string; the writers return the file even when the write fails.
 */
package com.calrovia.plugin.ble.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Overwrites an existing regular file with data. Null or empty data, a null file or a missing
     * file all return null, while a failed write still returns f.
     */
    public static File writeFile(byte[] data,File f){
        File file = null;
        if(data != null && data.length > 0 && f != null){
            if(f.isFile() && f.exists()){
                file = f;
                try(OutputStream out = new FileOutputStream(f)){
                    out.write(data);
                    out.flush();
                    out.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * basePath/subPath/fileName (subPath may be null). Missing directories and an empty file are
     * created, so writeFile, which only overwrites, can fill it.
     */
    public static File getFilePath(String basePath, String subPath, String fileName) {
        File dir = subPath == null ? new File(basePath) : new File(basePath, subPath);
        // The mkdirs result is not checked; if the directory is absent, createNewFile below fails
        // and only its stack trace is printed.
        dir.mkdirs();
        File f = new File(dir, fileName);
        try {
            // Leaves an existing file untouched, so earlier content stays until writeFile replaces
            // it.
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * append data to file
     */
    public static File appendFile(byte[] data, File f) {
        File file = null;
        if (data != null && data.length > 0 && f != null) {
            if (f.isFile() && f.exists()) {
                file = f;
                // The true flag opens the stream in append mode; return values follow the same
                // rules as writeFile.
                try (OutputStream out = new FileOutputStream(f, true)) {
                    out.write(data);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public static byte[] readFileBytes(File f){
        byte[] bytes = null;
        InputStream i = null;
        try {
            i = new FileInputStream(f);
            // The array is sized from available() before reading. A file that cannot be opened
            // leaves bytes null.
            bytes = new byte[i.available()];
            while(i.read(bytes)>0);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Closed in finally so the stream is released on both the success and failure paths.
            if(i != null){
                try {
                    i.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * Returns the first serialized object in f, or null if f is missing or reading fails; callers
     * cast the result. Only I/O and missing-class errors are caught, so other runtime exceptions
     * reach the caller.
     */
    public static Object readObject(File f){
        Object result = null;
        if(f != null && f.isFile() && f.exists()){
            try (FileInputStream fis = new FileInputStream(f);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                result = ois.readObject();
                ois.close();
                fis.close();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static File createFile(Context context,String baseDir,String fileName){
        if (baseDir == null || fileName == null)
            return null;
        File f = null;
        try{
            // FileWriter creates the file or truncates an existing one, so on success the result
            // exists and is empty.
            f = new File(baseDir + File.separator + fileName);
            FileWriter fw = new FileWriter(f);
            fw.write("");
            fw.flush();
            fw.close();
        }catch(Exception e){
            e.printStackTrace();
            // Any failure, such as a missing parent directory, returns null.
            return null;
        }
        return f;
    }

    /**
     * Returns the directory path with a trailing separator. It is rooted in external storage when
     * that is mounted and in the app's internal files directory otherwise, and it is created if
     * absent. Any exception yields "".
     */
    public static String getStorageDir(Context context, String directory) {
        try {
            StringBuffer dir = new StringBuffer();
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                dir.append(Environment.getExternalStorageDirectory().getPath() + File.separator);
            } else {
                dir.append(context.getFilesDir().getAbsolutePath() + File.separator);
            }
            dir.append(directory + File.separator);
            File logFile = new File(dir.toString());
            if (!logFile.exists()) {
                logFile.mkdirs();
                System.err.println("sky-test,create file path >>" + dir.toString());
            }
            return dir.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A usable custom path wins; otherwise the result comes from getStorageDir with
     * defaultDirName.
     */
    public static String resolveLogDir(String customPath, String defaultDirName, Context context) {
        if (customPath != null && !TextUtils.isEmpty(customPath)) {
            File file = new File(customPath);
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("LS-BLE", "failed to create custom log file path,has exception >> " + e.toString());
            }
            // Existence is checked after mkdirs because mkdirs also returns false when the
            // directory is already there.
            if (file.exists() && file.isDirectory()) {
                Log.e("LS-BLE", "custom log file path >> " + file.getAbsolutePath());
                return file.getAbsolutePath();
            } else {
                Log.e("LS-BLE", "unable to use custom path:" + customPath);
            }
        }
        return getStorageDir(context, defaultDirName);
    }
}
