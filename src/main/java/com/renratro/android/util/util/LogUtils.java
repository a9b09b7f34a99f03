/*
 * Holds logger helpers and a background log-sending task. sendLogs starts a SendLogsTask on an
 * AsyncTask thread, which builds an HTTP client with a read timeout, no retries and no connection
 * reuse, while logWithLevel passes a level name and a Level to DefaultLoggerRepository.
 */
package com.renratro.android.util.util;

import android.os.AsyncTask;

import net.sf.microlog.core.DefaultLoggerRepository;
import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class LogUtils {
    
    private static final Logger logger = LoggerFactory.a(LogUtils.class);

    public static void sendLogs() {
        SendLogsTask sendLogsTask = new SendLogsTask();
        // AsyncTask.execute is meant for the UI thread, and a task instance can run only once, so
        // a new task is made per call.
        sendLogsTask.execute();
    }
    
    public static void logWithLevel(String level, Level currentLevel) {
    	DefaultLoggerRepository.a().a(level, currentLevel);
    }
    
    private static class SendLogsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... args) {
        	System.out.println("Starting sending logs");
        	HttpParams params = new BasicHttpParams();
        	// Socket reads time out after 60 seconds (60000 ms).
        	params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
        	// Zero retries, and no retry of requests already sent.
        	HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(0, false);
        	// Each request uses a new connection rather than a kept-alive one.
        	ConnectionReuseStrategy reuseStrategy = new NoConnectionReuseStrategy();
        	DefaultHttpClient client = new DefaultHttpClient(params);
            client.setHttpRequestRetryHandler(retryHandler);
            client.setReuseStrategy(reuseStrategy);
            System.out.println("Done sending logs");
            return null;
        }
    }
    
}
