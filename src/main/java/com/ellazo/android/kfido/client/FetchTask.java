/*
 * Performs one HTTP GET on a background thread and reports the outcome through a FetchCallback.
 * Each pass of the loop opens a connection into the shared HttpFetcher.connection, reads the whole
 * body, then checks the status code. A redirect status whose FIDO-AppID-Redirect-Authorized header
 * contains "true" and whose Location is relative resolves a new URL and repeats the loop. Every
 * run ends in exactly one onSuccess or onError call.
 */
package com.ellazo.android.kfido.client;

import android.os.Process;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

final class FetchTask implements Runnable
{
	
	private FetchCallback callback;
	private String url;

	FetchTask(String url, FetchCallback cb){
		this.url   = url;
		this.callback = cb;
	}
	
    @Override
    public final void run() {

    	KicaLogger.log(HttpFetcher.logTag, "threadPriority : " + Process.getThreadPriority(Process.myTid()));
    	
    	// At most five redirects are followed: redirect_count runs from 0 to 4 on the followed
    	// hops, and a sixth authorized redirect (count 5) ends the run with onSuccess(null).
    	final int MAX = 5;
    	int redirect_count = 0;
    	
    	boolean redirectflag = false;
    	do{
    		try	{
    			HttpFetcher.connection = (HttpURLConnection)
                new URL(url).openConnection();
    		} catch (IOException e) {
    			e.printStackTrace();
    			this.callback.onError("openConnection("+e.getMessage()+")");            
    			return;
    		}

    		try	{
    			HttpFetcher.connection.setRequestMethod("GET");
    		} catch(ProtocolException pe)	{
    			pe.printStackTrace();
    			this.callback.onError("Connection RequestMethod("+pe.getMessage()+")");
    			return;
    		}

    		HttpFetcher.connection.setRequestProperty( "Cache-Control", "no-cache" );
    		HttpFetcher.connection.setRequestProperty( "Pragma","no-cache" );

    		// response에서 최소 1회이상 의 접속을 필요로 한다.

    		StringBuffer buffer = new StringBuffer();
    		try	{
    			// getInputStream throws IOException for error statuses such as 404 or 500, so
    			// those responses end here in onError before the status code is read.
    			BufferedInputStream bis = new BufferedInputStream(HttpFetcher.connection.getInputStream());
    			DataInputStream dis = new DataInputStream(bis);
    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
    			int p = 0;
    			// A length of -1 reads to end of stream; otherwise exactly contentlength reads are
    			// made and -1 results are skipped. The bytes are decoded as UTF-8.
    			long contentlength = HttpFetcher.connection.getContentLength();
    			if(contentlength == -1){
    				while((p=dis.read()) != -1){
    					baos.write(p);
    				}    			            		
    			} else {
    				for(int i=0;i<contentlength;i++){            		
    					p=dis.read();
    					if(p != -1) baos.write(p);
    				}
    			}
    			buffer.append(baos.toString("UTF-8"));
    			dis.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    			HttpFetcher.connection.disconnect();
    			this.callback.onError("BIS/DIS IOException("+e.getMessage()+")");
    			return;
    		}

    		// getInputStream has already sent the request, so this call only returns the status
    		// code that is stored.
    		int responseCode = 0;
    		try {
    			responseCode = HttpFetcher.connection.getResponseCode();
    		} catch(IOException e){
    			e.printStackTrace();
    			this.callback.onError("Connection responseCode("+e.getMessage()+")");
    			return;
    		}	  

    		// 지원 응답코드
    		// 300 Multiple Choices
    		// 301 Moved Permanently
    		// 302 Moved temporarily
    		// 303 See Other
    		// 305 Use Proxy
    		// 307 Temporary Redirect
    		if((responseCode >= 300 && responseCode <= 307) && (responseCode != 306) && (responseCode != 304)){
    			KicaLogger.log(HttpFetcher.logTag, "redirection..");

    			String special = HttpFetcher.connection.getHeaderField("FIDO-AppID-Redirect-Authorized");
    			if(special != null && special.contains("true")){
    				KicaLogger.log(HttpFetcher.logTag, "redirects is " + redirect_count);
    				String redirectUrl = HttpFetcher.connection.getHeaderField("Location");

    				if(redirectUrl != null && !redirectUrl.contains("http") && redirect_count < MAX){
    					try {
    						url = new URL(new URL(url), redirectUrl).toString();
    					} catch (IOException e) {
    						e.printStackTrace();
    						this.callback.onError("Redirect Location("+e.getMessage()+")");
    						return;
    					}
    					redirectflag = true;
    					KicaLogger.log(HttpFetcher.logTag, "redirectflag is true..");
    					redirect_count++;
    				}else{
    					redirectflag = false;
    					KicaLogger.log(HttpFetcher.logTag, "location.contains(\"http\") case..");
    					this.callback.onSuccess(null);
    					return;
    				}

    			}else{
    				// Without the authorization header, the body of the redirect response is
    				// delivered as a normal success.
    				redirectflag = false;
    			}
    		}else{
    			redirectflag = false;
    		}

    		if (!redirectflag) {
    			KicaLogger.log(HttpFetcher.logTag, "redirectflag is " + redirectflag);
    			String msg = buffer.toString();
    			this.callback.onSuccess(msg);
    			redirect_count = 0;
    		}

    	}while(redirectflag);

    }
}
