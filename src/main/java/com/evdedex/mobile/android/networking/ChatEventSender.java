/*
 * Sends chat requests to a server one at a time from a single background worker thread. Callers
 * start the worker with a base URL, hand requests to a blocking queue through enqueueEvent, and
 * end the worker with stopSending. The worker takes each request, posts its body to the base URL
 * plus the request type, and reports the outcome through the request's callbacks. The static
 * helpers build a fresh HTTP client for each POST or GET and return the raw response to the
 * caller.
 */
package com.evdedex.mobile.android.networking;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.networking.sse.ChatConnectionHandler;
import com.evdedex.mobile.android.networking.sse.ChatRequest;
import com.evdedex.mobile.android.service.ServiceHelper;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;

public class ChatEventSender {

    /**
     * Takes one %s argument, which is placed before the fixed chat API path.
     */
    public static String baseUrlFormat="%s/api/v2/chat/";
    BlockingQueue<ChatRequest> eventQueue = new LinkedBlockingQueue<ChatRequest>();
    private Thread sendThread;
    private boolean running = true;
    /**
     * Set true by the worker once it runs and false on stop or exit; enqueueEvent accepts requests
     * only while it is true, so requests offered before the worker starts are logged and dropped.
     */
    private AtomicBoolean threadRunning = new AtomicBoolean(false);

    public void startSending(final String baseUrl){
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                threadRunning.set(true);
                while (threadRunning.get()) {
                    try {
                        // Blocks until a request arrives; the interrupt from stopSending breaks
                        // this wait.
                        ChatRequest req = eventQueue.take();
                        try {
                            String reqBody = req.getBody();
                            if (Logger.isDebugEnabled()) Logger.debug("<CHAT REQUEST> url: " + req.getType() + ", PostBody: " + reqBody);
                            HttpResponse response = sendPostRequest(baseUrl, req.getType(), reqBody, req.getHeader(), null);
                            // Only status 200 counts as success and calls onBeforeSend; any other
                            // status, an I/O failure or a JSON error calls onAfterSend instead.
                            if (response.getStatusLine().getStatusCode() == 200) {
                                req.onBeforeSend();
                            } else {
                                Logger.error("<CHAT RESPONSE - sendChatMessage> ERROR response to event: " +
                                        req.getBody() +
                                        ", with status code: " +
                                        response.getStatusLine().getStatusCode());
                                req.onAfterSend();
                            }
                        } catch (IOException e) {
                            Logger.logException(e);
                            req.onAfterSend();
                        } catch (JSONException e) {
                            Logger.logException(e);
                            req.onAfterSend();
                        }
                    } catch (InterruptedException ex) {
                        // stopSending clears the flag before interrupting, so a cleared flag means
                        // a requested stop: the worker sets the chat connection state to 3 and
                        // exits. An interrupt while the flag is still true is only logged, and the
                        // loop waits again.
                        if (!threadRunning.get()) {
                            if (Logger.isDebugEnabled()) Logger.debug("Exit thread - InterruptedException in SendEventPostRequest thread with running = " + running);
                            threadRunning.set(false);
                            ChatConnectionHandler.setConnectionState(3);
                            break;
                        } else {
                            Logger.debugException(ex);
                        }
                    }
                }
                // Also reached when the flag is cleared during a send, in which case the loop test
                // ends the thread without setting the connection state.
                if (Logger.isDebugEnabled()) Logger.debug("Exit SendEventPostRequest thread with running = " + threadRunning.get());
                threadRunning.set(false);
            }
        });
        sendThread.start();
    }

    public void enqueueEvent(ChatRequest req){
        if (threadRunning.get() && req != null) {
            if (Logger.isDebugEnabled()) Logger.debug("Adding packet " + req.getType() + "; queued=" + eventQueue.size());
            eventQueue.add(req);
        } else {
            Logger.info("Failed to add new event - connection to server is closed");
        }
    }

    public void stopSending(){
        running = false;
        if (sendThread != null) {
            threadRunning.set(false);
            sendThread.interrupt();
        }
    }

    /**
     * The worker passes null for visitor_id, so from there only the token cookie, if any, is sent.
     */
    public static HttpResponse sendPostRequest(String baseUrl, String subUrl, String body, String xCsrfToken, String visitor_id) throws IOException {
        HttpClient httpclient = new DefaultHttpClient();
        String url = baseUrl + subUrl;
        HttpResponse response;
        HttpPost httppost = new HttpPost(url);
        httppost.addHeader(new BasicHeader("Content-type", "application/json"));
        httppost.addHeader(new BasicHeader("X-EvdedexMobile-Capabilities", "account-skills"));

        if (!ServiceHelper.isBlank(xCsrfToken)) {
            httppost.addHeader(new BasicHeader("Cookie", xCsrfToken));
        }
        // setHeader replaces the Cookie header added above, so when both values are given only the
        // visitor_id cookie is sent.
        if (!ServiceHelper.isBlank(visitor_id)) {
            httppost.setHeader("Cookie", "visitor_id=" + visitor_id);
        }
        StringEntity se = new StringEntity(body, "UTF-8");
        httppost.setEntity(se);
        if (Logger.isDebugEnabled()) Logger.debug("<SEND POST REQUEST> Request URl: " + url + ", Post Body: " + body);
        response = httpclient.execute(httppost);
        if (Logger.isDebugEnabled()) Logger.debug("<SEND POST REQUEST> Request URl: " + url + ", Response: " + response.getStatusLine().getStatusCode());
        return response;
    }

    public static HttpResponse sendGetRequest(String url) throws IOException {
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;
        HttpGet httpGet = new HttpGet(url);
        if (Logger.isDebugEnabled()) Logger.debug("<SEND GET REQUEST> Request URl: " + url);
        response = httpclient.execute(httpGet);
        if (Logger.isDebugEnabled()) Logger.debug("<SEND GET REQUEST> Request URl: " + url + ", Response: " + response.getStatusLine().getStatusCode());
        return response;
    }
}
