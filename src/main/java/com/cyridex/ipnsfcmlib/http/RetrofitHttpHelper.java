/*
 * Builds OkHttp clients through one eagerly created singleton. The singleton owns a single logging
 * interceptor that forwards each line to the library's debug logger. createClient attaches that
 * interceptor at body level only in debug builds. Both build paths apply the same five-second
 * connect, read and write limits and turn off automatic retry on connection failure.
 */
package com.cyridex.ipnsfcmlib.http;

import com.cyridex.ipnsfcmlib.BuildConfig;
import com.cyridex.ipnsfcmlib.constant.IpnsConstants;
import com.cyridex.ipnsfcmlib.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitHttpHelper {

    /**
     * One interceptor is shared by every debug client. Its level is reset on each createClient
     * call.
     */
    HttpLoggingInterceptor loggingInterceptor;
    private static RetrofitHttpHelper instance;

    private static final String logTag = RetrofitHttpHelper.class.getSimpleName();

    static  {
        // The instance is created during class initialisation, which the JVM runs once, so
        // getInstance never returns null and needs no locking.
        instance = new RetrofitHttpHelper();
    }

    private RetrofitHttpHelper() {

        loggingInterceptor = new HttpLoggingInterceptor((message) -> log(message));
    }


    public static RetrofitHttpHelper    getInstance() {
        return  instance;
    }

    private static void log(String message) {
        Log.debug(logTag, message);
    }

    public OkHttpClient createClient() {
        // Set log level for logging interceptor...
        OkHttpClient client = null;
        if (BuildConfig.DEBUG) {
            // BODY level logs the request and response lines, the headers and the full bodies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // With retry on connection failure turned off, a failed connection reaches the caller
            // as an error instead of being retried on another route.
            client = new OkHttpClient().newBuilder()
                    .connectTimeout(IpnsConstants.CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .readTimeout(IpnsConstants.READ_TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(IpnsConstants.WRITE_TIME_OUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        } else {
            client = new OkHttpClient().newBuilder()
                    .connectTimeout(IpnsConstants.CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(IpnsConstants.READ_TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(IpnsConstants.WRITE_TIME_OUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }

        return client;
    }
}
