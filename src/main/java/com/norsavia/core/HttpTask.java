/*
 * Runs one POST at a time and reports each outcome to its ResultListener. send and
 * PostRequest.send call start, which sets the running flag atomically and then calls run on the
 * current thread. run builds the request, creates HttpClientConfig and TlsHttpClient from the
 * request's host and port and the keystore given to init, executes the POST, reads the body,
 * releases the client and notifies the listener. Since release clears the client and config, each
 * request builds a fresh client. If init has not been called, the keystore source is null, so
 * TlsHttpClient cannot load it and uses the default connection manager.
 */
package com.norsavia.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

final class HttpTask implements Runnable {

    private static final byte[] encodedTable = new byte[]{
		6, -14, 109, -86, 36, -76, 85, -10, 17, 0, 2, 2, 8, -11, 48, 3, 0, 6, -79, 85, -10, 17, 0, 2, 2, 8, -11,
		 -40, -23, 47, 3, -1, -40, 44, 9, -8, 14, 8, -86, 76, 13, -80, 81, 10, -6, 3
	};
    private static int keyOffset = 219;

    // Decodes a string from the encoded table.
    private static String decode(int magicNumber, int magicNumber2, int magicNumber3) {
        // Length is 18 - magicNumber, the first value is 78 - 3*magicNumber2 and the index starts
        // at 29 - 5*magicNumber3; each later value is the previous one plus the table entry, minus
        // 3.
        byte[] table = encodedTable;
        int length = 18 - magicNumber;
        int value = 78 - magicNumber2 * 3;
        int index = 29 - magicNumber3 * 5;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            index++;
            value = value + last - 3;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte delta = table[index];
            index++;
            value = delta + value - 3;
        }
    }

    private HttpClient client;
    /**
     * Set while a request is in progress; start refuses a new request until release clears it.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    private ResultListener listener;
    private PostRequest request;

    private StreamSource settings;
    private char[] keystorePassword;

    private HttpClientConfig clientConfig;
    
    public HttpTask(ResultListener resultListener) {
        listener = resultListener;
    }

    /**
     * Shuts down the client's connections and drops both client and config. The running flag is
     * cleared after the try block, so it is reset even if shutdown throws.
     */
    private void release()
    {
        try
        {
            if (client != null)
            {
                client.getConnectionManager().shutdown();
                client = null;
            }
            if (clientConfig != null)
            {
                clientConfig = null;
            }
        }
        catch (Exception ignore){}
        running.set(false);
    }

    final boolean start(PostRequest config) {
        // Only the caller that flips the flag from false to true runs the request; a concurrent or
        // nested call gets false.
        if (this.running.compareAndSet(false, true)) {
            this.request = config;
            // Runs synchronously, so start returns only after the listener has been notified.
            run();
        } else {
            return false;
        }
        return true;
    }
    
    
    @Override
    public synchronized void run() {
        HttpResponse response = null;
        // Stays -3 for a non-200 status, a missing entity, a ClientProtocolException and any
        // exception that is not an SSLException.
        int errorCode = -3;
        String str;
        try {
            // Must run first because it sets the host and port that the new config uses.
            this.request.buildRequest();
            if (this.client == null) {
                if (this.clientConfig == null) {
                    this.clientConfig = new HttpClientConfig(this.request.host, this.request.port, this.settings, this.keystorePassword);
                }
                this.client = this.clientConfig.createClient();
            }
            HttpPost httpPost = this.request.httpPost;
            // Each request gets a fresh HttpContext carrying the credentials provider.
            response = this.client.execute(httpPost, this.clientConfig.createContext());
            if (response == null) {
                errorCode = -5;
                str = decode((int) (encodedTable[12] - 1), (int) encodedTable[9], (int) (encodedTable[9] + 5)).intern();
                // Here the listener runs before release, so the running flag is still set during
                // the callback and a send from inside it returns false.
                this.listener.onResult(new ResponseResult(-5, str, response));
                release();
                return;
            }
            // Any status other than 200, including other 2xx codes, is reported as -3 with the
            // status line appended to a fixed message.
            if (response.getStatusLine().getStatusCode() != 200) {
                str = decode((int) encodedTable[10], (int) encodedTable[15], (int) encodedTable[15]).intern() + response.getStatusLine();
                this.listener.onResult(new ResponseResult(-3, str, response));
                release();
                return;
            }
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The whole entity is buffered in memory first, then decoded with the platform
                // default charset.
                InputStream inputStream = new ByteArrayInputStream(EntityUtils.toByteArray(entity));
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()));
                StringBuilder total = new StringBuilder();
                try {
                    while (true) {
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        // readLine strips line endings, so a body "a\nb" is reported as "ab".
                        total.append(line);
                    }
                } catch (IOException e) {
                    // A read error keeps the text read so far and still reports code 0.
                    e.printStackTrace();
                } finally {
                    inputStream.close();
                    br.close();
                }
                str = total.toString();
                errorCode = 0;
            } else {
                // No entity: the result carries a fixed message and code -3.
                str = decode(encodedTable[9], encodedTable[10], (int) encodedTable[9]).intern();
            }
        } catch (ClientProtocolException clientProtocolException) {
            str = clientProtocolException.toString();
        } catch (Exception exception) {
            // SSL failures get -4; for every caught exception the result text is the exception's
            // toString.
            if (exception instanceof SSLException) {
                errorCode = -4;
                exception.printStackTrace();
            }
            str = exception.toString();
        }
        // Release runs before the callback here, so the listener may start a new request.
        release();
        this.listener.onResult(new ResponseResult(errorCode, str, response));
    }

    
    public RequestSender createRequest(final String url, final String body) {
		 
		// Returns null if either argument is null; the request runs only when its send is called.
		return (url == null ||body == null) ? null : new PostRequest(this, url, body);
    }
    
    
    public void init(StreamSource keystore, char[] passwd) {
        this.settings = keystore;
        this.keystorePassword = passwd;
    }
    
    
    public boolean send(String url, String postBody ) {
	 
		// Builds and starts the request in one step; null input gives false without running
		// anything.
		final PostRequest request = url == null || postBody == null ? null : new PostRequest(this, url, postBody);
		
        return request == null ? false: start(request);
   
	}
}
