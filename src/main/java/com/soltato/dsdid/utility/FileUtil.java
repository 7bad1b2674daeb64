/*
 * Static helpers that read a file as UTF-8 text or raw bytes, write a string as UTF-8, and test
 * whether a path exists. The read and write methods are synchronized on the class, so these calls
 * do not overlap within one JVM. Failures inside the body return null or false instead of
 * throwing; IOException escapes only when closing the stream fails.
 */
package com.soltato.dsdid.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	


	/**
	 * A missing or unreadable file returns null. The buffer is sized from available(); an empty
	 * file skips the read loop and gives "".
	 */
	public static synchronized String read(String path) throws IOException{
		FileInputStream fis = null;
		String result = null;
		try{
			File f = new File(path);
			fis = new FileInputStream(f);
			byte buffer[] = new byte[fis.available()];
			while(buffer.length > 0 && fis.read(buffer)>-1);
			result = new String(buffer,"UTF-8");
		}catch(Exception e){
			return null;
		}finally{
			if(fis!=null) 
				try {
					fis.close();
				} catch (IOException e) {
					throw new IOException();
				}
		}
		return result;
		
	}

			
	/**
	 * Missing parent directories are created first. The FileOutputStream then replaces any
	 * existing content with the UTF-8 bytes, and true is returned on success.
	 */
	public static synchronized boolean write(String path,String inphone) throws IOException {
		boolean result = false;

		FileOutputStream fos = null;
		try {
			File file = new File(path);
			if (!file.getParentFile().exists())
				result = file.getParentFile().mkdirs();

			if (file.isFile())
				result = file.createNewFile();

			fos = new FileOutputStream(file);
			fos.write((inphone.getBytes("utf-8")));
			fos.flush();

		} catch (Exception ie) {
			// reports whether the directory or file was created before the failure
			return result;
		} finally {
			if (fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					throw new IOException();
				}
			}					
		}
		return true;
	}
	
	
	/**
	 * Same steps as read, but returns the raw bytes, or null on failure.
	 */
	public static synchronized byte[] baRead(String path) throws IOException{
		FileInputStream fis = null;
		byte buffer[] = null;
		try{
			File f = new File(path);
			fis = new FileInputStream(f);
			buffer = new byte[fis.available()];
			while(buffer.length > 0 && fis.read(buffer)>-1);
		}catch(Exception e){
			return null;
		}finally{
			if(fis!=null) 
				try {
					fis.close();
				} catch (IOException e) {
					throw new IOException();
				}
		}
		return buffer;
		
	}
	
	/**
	 * True for any existing path, directories included.
	 */
	public static boolean isFile(String path){
		File f = new File(path);
		if(f.exists()) return true;
		return false;
	}
}
