/*
 * Starts background HTTP GET fetches and keeps the connection and log tag that FetchTask shares.
 */
package com.ellazo.android.kfido.client;

import android.os.AsyncTask;

import java.net.HttpURLConnection;

public class HttpFetcher {
	
	static final String logTag = "f";
	static HttpURLConnection connection;
	
	public static void fetchAsync(String url, FetchCallback callback){		
		FetchTask task = new FetchTask(url, callback);
		
		AsyncTask.execute(task);	        
	}
}
