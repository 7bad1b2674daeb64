/*
 * Wraps Android's Log at five levels under one tag, prefixing each message with the calling file,
 * method and line read from the stack trace. Each level method checks AppConfig.logDisabled, then
 * a private flag that nothing here changes. Two other methods append lines to files on external
 * storage and silently drop I/O failures.
 */
package kr.or.valsatec.wbm.activity;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.or.valsatec.wbm.util.AppConfig;

public class AppLog {

	public static String tag = "INSURER_DID";


	private static boolean debugEnabled = true;
	private static boolean errorEnabled = true;
	private static boolean infoEnabled = true;
	private static boolean warnEnabled = true;
	private static boolean verboseEnabled = true;


	/**
	 * Appends data plus a newline to AAA/hhlogs.txt on external storage, making the folder if
	 * needed; any exception, a null data included, is swallowed.
	 */
	public static void writeToFile(String data) {
		String baseFile ="";
		baseFile = Environment.getExternalStorageDirectory() +"/AAA";

		File file = new File(baseFile);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			// BufferedWriter for performance, true to set append to file flag
			BufferedWriter buf = new BufferedWriter(new FileWriter(baseFile +"/hhlogs.txt", true));
			try {
				buf.write(data, 0, data.length());
				buf.newLine(); // Add new line
			} finally {
				buf.close();
			}
		} catch (Exception e) {
			// Just ignore..
		}
	}

	private static String  formatMessage(String inputStr){
		// Index 4 is the caller of the public logging method
		StackTraceElement elements[] = Thread.currentThread().getStackTrace();
		// This fixed depth holds only when exactly one public AppLog method sits between the
		// caller and here; reaching formatMessage through another helper layer would report the
		// wrong frame.
		StackTraceElement e = elements[4];
		
		return "[" + e.getFileName() + " > " + e.getMethodName() + " > #" + e.getLineNumber() + "]" + " " + inputStr;
	}

	public static void debug(String inputStr){
		if (AppConfig.logDisabled)
			return; 
		
		if(debugEnabled){
			String outputStr = formatMessage(inputStr);
			Log.d(tag, outputStr);
		}
	}
	

	public static void error(String inputStr){
		if (AppConfig.logDisabled)
			return; 
		
		if(errorEnabled){
			String outputStr = formatMessage(inputStr);
			Log.e(tag, outputStr);
		}
	}

	public static void info(String inputStr){
		if (AppConfig.logDisabled)
			return; 
		
		if(infoEnabled){
			String outputStr = formatMessage(inputStr);
			Log.i(tag, outputStr);
		}
	}
	
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	 * Logs data at debug level in 1000-character pieces: 2500 characters give [0,1000),
	 * [1000,2000), [2000,2500), and i=3 stops since 3000 is not below 2500. It ignores
	 * AppConfig.logDisabled and debugEnabled; an empty string logs nothing.
	 */
	public static void logLong(String data) {
		final int JUMP_SIZE = 1000;

		for (int i = 0; i * JUMP_SIZE < data.length(); i++) {
			int startIndex = i * JUMP_SIZE;
			int endIndex = (i + 1) * JUMP_SIZE;
			if (endIndex > data.length()) {
				endIndex = data.length();
			}
			String outputStr = formatMessage(data.substring(startIndex, endIndex));
			Log.d(tag, outputStr);
		}
	}

	public static void logError(String inputStr){
		if (AppConfig.logDisabled)
			return;

		// Gated by debugEnabled rather than errorEnabled, though it writes at error level.
		if (debugEnabled) {
			String outputStr = formatMessage(inputStr);
			Log.e(tag, outputStr);
		}
	}
	
	public static void verbose(String inputStr){
		if (AppConfig.logDisabled)
			return; 
		
		if(verboseEnabled){
			String outputStr = formatMessage(inputStr);
			Log.v(tag, outputStr);
		}
	}
	public static void warn(String inputStr){
		if (AppConfig.logDisabled)
			return; 
		
		if(warnEnabled){
			String outputStr = formatMessage(inputStr);
			Log.w(tag, outputStr);
		}
	}
	

	public static void appendLogFile(String log){
		
		long currentTimeMillis = System.currentTimeMillis();
		// The stamp carries month, day and time to the millisecond but no year.
		String strCurTime = new SimpleDateFormat("MM-dd-HH:mm:ss-SSS").format(new Date(currentTimeMillis));
		
			
		File directory = Environment.getExternalStorageDirectory();
		String sRoot = directory.getAbsolutePath();
		String filePath = sRoot + "/download/log.txt";
		File file = new File(filePath);
		
		try{
			String logText = " [" + strCurTime + "] " + log;
			
			// createNewFile does not make parent folders, so if download is absent it throws
			// IOException and the entry is dropped by the catch below.
			if(!file.exists()) {
				file.createNewFile();
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(filePath, true));
			try {
				bw.write(logText);
				bw.write("\n");  
				bw.flush();
			} finally {
				bw.close();
			}
		}catch(FileNotFoundException e){
		}catch(IOException e){
		}
	}
}
