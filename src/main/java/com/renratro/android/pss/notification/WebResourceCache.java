/*
 * Pre-caches the resources a notification page needs by loading its URL in an off-screen WebView
 * and answering every resource request from files in a cache directory, downloading each missing
 * file first unless offline. cache() posts the WebView setup to the main looper and then blocks
 * the calling thread on the cacheReady monitor until one of three things happens: the page has
 * finished (and, for dynamic pages, has said its parameters are done), a load error is reported,
 * or five minutes pass. The WebView client, the JavaScript bridge and the waiting loop share
 * one-element flag arrays, and every write to them happens while holding cacheReady. Each resource
 * is stored under a name derived from its URL's hash, next to a ".metadata" JSON file that holds
 * its mime type and encoding; loadResource, readFile and writeFile use the same naming.
 */
package com.renratro.android.pss.notification;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONObject;

public class WebResourceCache {
    private static final Logger logger = LoggerFactory.getLogger(WebResourceCache.class);
    /**
     * Wait limit for cache(), in milliseconds: 300000 ms is 5 minutes, measured from the start
     * time taken just before the WebView setup is posted.
     */
    private static final long RESOURCE_CACHE_TIMEOUT = 300000L;

    private final Context context;
    private final InAppNotification notification;
    /**
     * Holds the cached resource files and their ".metadata" sidecars, plus an optional data.json;
     * download() writes nothing when this directory does not exist.
     */
    private final File directory;
    /**
     * When true, loadResource serves only files already present and never downloads; it is read on
     * the WebView's request thread without locking.
     */
    public boolean offline;

    public WebResourceCache(Context context, InAppNotification notification, File directory) {
        this.context = context;
        this.notification = notification;
        this.directory = directory;
    }

    /** returns true if successful */
    public boolean cache() {
        // A null or empty URL leaves nothing to cache, so it is reported as success without
        // creating a WebView.
        final String url = notification.url;
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        String notificationData;
        try {
            logger.a("%s: Attempting to load notification data...", directory.getName());
            // Any exception while reading data.json ends caching before a WebView exists, and
            // cache() returns false.
            notificationData = loadNotificationData(directory);
            logger.a("%s: Loaded notification data: %s", directory.getName(), notificationData);
        } catch (Exception e) {
            logger.d("%s: Unable to read notification data from %s", e, directory.getName(), directory);
            return false;
        }
        // The anonymous WebView client and bridge below capture this final copy and hand it to the
        // page through getWebViewParams().
        final String finalNotificationData = notificationData;

        long start = System.currentTimeMillis();
        // The flags are one-element arrays so the anonymous classes can change them.
        // webviewParamsReady starts true when there is no data.json content, so only
        // onPageFinished is needed; with content it starts false and the page must call
        // onWebViewParamsFinished.
        final boolean[] webviewParamsReady = new boolean[]{notificationData == null}; //no dynamic params means we are ready right now
        final boolean[] pageFinished = new boolean[1];
        final boolean[] cacheReady = new boolean[1];
        final boolean[] cacheAborted = new boolean[1];
        final boolean[] receivedError = new boolean[1];
        // Kept so the receiver can be unregistered after the wait; it is set only inside the
        // posted runnable.
        final BroadcastReceiver[] screenOffReceiver = new BroadcastReceiver[1];
        // Set on the main thread and read after the wait so shutdown() can destroy the WebView;
        // shutdown() accepts null.
        final WebView[] fWebview = new WebView[1];

        // Create a WebView which loads the notification URL.  Every
        // resource it requests goes through shouldInterceptRequest(),
        // which serves the resource from the cache directory, or
        // downloads it into the cache directory first when it is missing
        // and we are not offline.
        Handler handler = new Handler(context.getMainLooper());
        // WebView objects must be created and used on the main thread, so setup is posted there
        // while the calling thread waits in the loop below.
        handler.post(new Runnable() {
            @Override public void run() {
                logger.a("%s: Creating WebView... webviewParamsReady = %b", directory.getName(), webviewParamsReady[0]);
                final WebView webview = fWebview[0] = new WebView(context);
                // Whenever the screen turns off this receiver calls resumeTimers, which resumes
                // JavaScript timers for this WebView's process; cache() unregisters it after the
                // wait.
                context.registerReceiver(
                        screenOffReceiver[0] = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                webview.resumeTimers();
                            }
                        },
                        new IntentFilter(Intent.ACTION_SCREEN_OFF));
                webview.getSettings().setJavaScriptEnabled(true);
                webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // With the WebView's own cache off and network loads blocked, network resources
                // reach the page only as the responses shouldInterceptRequest returns;
                // loadResource fetches those over its own URL connection.
                webview.getSettings().setBlockNetworkLoads(true);
                webview.setWebViewClient(new WebViewClient() {
                    @Override public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        try {
                            // The page finishing only marks ready when webviewParamsReady is also
                            // true; notifyCacheLocks makes that check and wakes the waiting
                            // thread.
                            synchronized (cacheReady) {
                                logger.a("%s: WebView... onPageFinished before. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                        directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                                // Once the wait has timed out, late callbacks leave the flags
                                // alone, so the outcome cache() reports stays "aborted".
                                if (!cacheAborted[0]) {
                                    pageFinished[0] = true;
                                    notifyCacheLocks();
                                }
                            }
                        } finally {
                            logger.a("%s: WebView... onPageFinished after. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                    directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                        }
                    }

                    // Runs on a WebView background thread. Once caching has ended (aborted, error
                    // or ready), every request gets a 404 instead of a download, and ".ico"
                    // requests always get a 404 and are never cached.
                    @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        WebResourceResponse response;
                        if (cacheAborted[0]) {
                            logger.a("%s: WebView... URL requested after cache abort: %s", directory.getName(), url);
                            response = createMissingResource();
                        } else if (receivedError[0]) {
                            logger.a("%s: WebView... URL requested after cache received error: %s", directory.getName(), url);
                            response = createMissingResource();
                        } else if (cacheReady[0]) {
                            logger.a("%s: WebView... URL requested after cache finished: %s", directory.getName(), url);
                            response = createMissingResource();
                        } else if (isIconRequest(url)) {
                            logger.a("%s: WebView... URL requested for icon: %s", directory.getName(), url);
                            //right now this is ignored
                            response = createMissingResource();
                        } else {
                            try {
                                // loadResource may block here for a whole download; the abort
                                // checks that follow only log whether the wait timed out in the
                                // meantime.
                                response = loadResource(url);
                            } catch (Throwable e) {
                                if (cacheAborted[0]) {
                                    logger.a("%s: WebView... shouldInterceptRequest finished after caching has aborted. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b], url[%s]",
                                            directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0], url);
                                }
                                // The throwable is logged only if caching was aborted, then
                                // re-thrown to the WebView unchanged.
                                throw e;
                            }
                            // A null response means the file or its metadata could not be read, or
                            // the download failed; it is turned into a 404 below.
                            if (response != null) {
                                if (cacheAborted[0]) {
                                    logger.a("%s: WebView... shouldInterceptRequest finished after caching has aborted. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b], url[%s]",
                                            directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0], url);
                                }
                            } else {
                                if (cacheAborted[0]) {
                                    logger.a("%s: WebView... shouldInterceptRequest finished after caching has aborted. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b], url[%s]",
                                            directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0], url);
                                }
                                logger.a("%s: WebView... shouldInterceptRequest finished with no resource available. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b], url[%s]",
                                        directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0], url);
                                response = createMissingResource();
                            }
                        }
                        return response;
                    }

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        // The Lollipop overload forwards to the String version, so both API levels
                        // share one decision path.
                        return shouldInterceptRequest(view, request.getUrl().toString());
                    }

                    @Override public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
                        // A failed ".ico" load is only logged, so a missing favicon never fails
                        // caching.
                        if (isIconRequest(failingUrl)) {
                            logger.a("%s: WebView... onReceivedError, Ignoring icon request error: url[%s], errorCode[%d], description[%s]",
                                    directory.getName(), failingUrl, errorCode, description);
                        } else {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            try {
                                // A non-icon error sets receivedError, unless caching already
                                // aborted. notifyCacheLocks then wakes the waiter right away,
                                // whatever the page and params flags are.
                                synchronized (cacheReady) {
                                    logger.d("%s: WebView... onReceivedError: url[%s], errorCode[%d], description[%s]", directory.getName(), failingUrl, errorCode, description);
                                    logger.a("%s: WebView... onReceivedError before. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                            directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                                    if (!cacheAborted[0]) {
                                        receivedError[0] = true;
                                        notifyCacheLocks();
                                    }
                                }
                            } finally {
                                logger.a("%s: WebView... onReceivedError after. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                        directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                            }
                        }
                    }

                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        // Forwards to the four-argument overload of this client, so the icon
                        // filter and the error flag apply on API 23+ as well.
                        onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                    }

                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                        // Any HTTP error status on a non-icon request fails caching in the same
                        // way as a load error.
                        if (isIconRequest(request)) {
                            logger.a("%s: WebView... onReceivedHttpError, Ignoring icon request error: url[%s], statusCode[%d], reasonPhrase[%s]",
                                    directory.getName(), request.getUrl(), response.getStatusCode(), response.getReasonPhrase());
                        } else {
                            super.onReceivedHttpError(view, request, response);
                            try {
                                synchronized (cacheReady) {
                                    logger.a("%s: WebView... onReceivedHttpError: url[%s], statusCode[%d], reasonPhrase[%s]",
                                            directory.getName(), request.getUrl(), response.getStatusCode(), response.getReasonPhrase());
                                    logger.a("%s: WebView... onReceivedHttpError before. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                            directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                                    if (!cacheAborted[0]) {
                                        receivedError[0] = true;
                                        notifyCacheLocks();
                                    }
                                }
                            } finally {
                                logger.a("%s: WebView... onReceivedHttpError after. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                        directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                            }
                        }
                    }

                    // Every caller holds the cacheReady monitor, which Object.notify requires.
                    // Without an error, it marks ready only when webviewParamsReady is true. Its
                    // callers here are onPageFinished and the error paths, so "page finished and
                    // params ready" is the success condition; the bridge's version checks the
                    // other flag.
                    private void notifyCacheLocks() {
                        try {
                            logger.a("%s: WebView... notifyCacheLocks() before. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b], url[%s]",
                                    directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0], url);
                            if (!receivedError[0]) {
                                if (!webviewParamsReady[0]) {
                                    return;
                                }
                                cacheReady[0] = true;
                            }
                            // Wakes the waiting loop, which is sleeping in wait(1000); the early
                            // return above skips the wake-up, and the loop then re-checks on its
                            // own within a second.
                            cacheReady.notify();
                        } finally {
                            logger.a("%s: WebView... notifyCacheLocks() after. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b], url[%s]",
                                    directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0], url);
                        }
                    }
                });

                // dynamic webview pages get their params and call into the app through this bridge.
                if (finalNotificationData != null || ConfigurationManager.getInstance().get("UsePssDynamicProactiveNotifications", Boolean.class, false)) {
                    // bridgeProxy may be null, in which case execute() answers every call with
                    // null.
                    final InAppNotificationWebViewBridge bridgeProxy = InstanceRegistry.getInstance().getOrCreate(InAppNotificationWebViewBridge.class, null);

                    // Methods marked @JavascriptInterface are callable from page JavaScript and
                    // run on a WebView background thread, not the main thread.
                    final JavascriptBridge javascriptBridge = new JavascriptBridge() {
                        @JavascriptInterface
                        public String execute(String data) {
                            String result;
                            // After caching has ended in any way, execute() does nothing and
                            // returns null.
                            if (cacheAborted[0]) {
                                logger.a("%s: WebView Bridge... execute requested after cache abort: %s", directory.getName(), data);
                                result = null;
                            } else if (receivedError[0]) {
                                logger.a("%s: WebView Bridge... execute requested after cache received error: %s", directory.getName(), data);
                                result = null;
                            } else if (cacheReady[0]) {
                                logger.a("%s: WebView Bridge... execute requested after cache finished: %s", directory.getName(), data);
                                result = null;
                            } else {
                                logger.a("%s: WebView Bridge... execute[%s]. hasBridgeProxy[%b], webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                        directory.getName(), data, bridgeProxy != null, webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                                if (bridgeProxy == null) {
                                    result = null;
                                } else {
                                    try {
                                        // The proxy receives the WebView, this bridge and the raw
                                        // string from the page; its return value goes back to
                                        // JavaScript.
                                        result = bridgeProxy.execute(webview, this, data);
                                    } catch (Exception e) {
                                        // An exception from the proxy fails the whole cache
                                        // through receivedError, the same as a load error.
                                        onReceivedError(e);
                                        result = null;
                                    }
                                }
                            }
                            return result;
                        }

                        @JavascriptInterface
                        public String getNotificationId() {
                            logger.a("%s: WebView Bridge... getNotificationId. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                    directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                            return notification.channelMessageId;
                        }

                        @JavascriptInterface
                        public void enableWebViewParams() {
                            try {
                                logger.a("%s: WebView Bridge... enableWebViewParams before. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                        directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                                synchronized (cacheReady) {
                                    // Ignored after an abort or error, so it cannot reopen an
                                    // attempt that has already ended.
                                    if (!cacheAborted[0] && !receivedError[0]) {
                                            webviewParamsReady[0] = false;
                                    }
                                }
                            } finally {
                                logger.a("%s: WebView Bridge... enableWebViewParams after. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                        directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                            }
                        }

                        @JavascriptInterface
                        public String getWebViewParams() {
                            logger.a("%s: WebView Bridge... getWebViewParams. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                    directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                            logger.a("%s: WebView Bridge... getWebViewParams. Returning: %s", directory.getName(), finalNotificationData);
                            // Returns the data.json contents read at the start of cache(), or null
                            // when the file is missing or the download config flag is off.
                            return finalNotificationData;
                        }

                        @JavascriptInterface
                        public void onWebViewParamsFinished() {
                            try {
                                synchronized (cacheReady) {
                                    logger.a("%s: WebView Bridge... onWebViewParamsFinished before. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                            directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                                    if (!cacheAborted[0]) {
                                        if (webviewParamsReady[0]) {
                                            logger.d("%s: onWebViewParamsFinished() has already been called for this url, or was never signaled as being dynamic: %s", directory.getName(), url);
                                        }
                                        webviewParamsReady[0] = true;
                                        notifyCacheLocks();
                                    }
                                }
                            } finally {
                                logger.a("%s: WebView Bridge... onWebViewParamsFinished after. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                        directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                            }
                        }

                        // Turns an exception from the proxy into receivedError and wakes the
                        // waiter, unless caching already aborted.
                        private void onReceivedError(Exception e) {
                            try {
                                synchronized (cacheReady) {
                                    logger.d("%s: WebView Bridge... execute (error)", e, directory.getName());
                                    logger.a("%s: WebView Bridge... execute (error) before. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                            directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                                    if (!cacheAborted[0]) {
                                        receivedError[0] = true;
                                        notifyCacheLocks();
                                    }
                                }
                            } finally {
                                logger.a("%s: WebView Bridge... execute (error) after. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b]",
                                        directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0]);
                            }
                        }

                        // Mirrors the client's notifyCacheLocks, but checks pageFinished because
                        // its success caller is onWebViewParamsFinished; whichever of the two
                        // events comes last sets cacheReady.
                        private void notifyCacheLocks() {
                            try {
                                logger.a("%s: WebView Bridge... notifyCacheLocks() before. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b], url[%s]",
                                        directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0], url);
                                if (!receivedError[0]) {
                                    if (!pageFinished[0]) {
                                        return;
                                    }
                                    cacheReady[0] = true;
                                }
                                cacheReady.notify();
                            } finally {
                                logger.a("%s: WebView Bridge... notifyCacheLocks() after. webviewParamsReady[%b], pageFinished[%b], cacheReady[%b], cacheAborted[%b], receivedError[%b], url[%s]",
                                        directory.getName(), webviewParamsReady[0], pageFinished[0], cacheReady[0], cacheAborted[0], receivedError[0], url);
                            }
                        }
                    };
                    // The same bridge object is exposed to JavaScript under two global names.
                    webview.addJavascriptInterface(javascriptBridge, "bridge");
                    webview.addJavascriptInterface(javascriptBridge, "RenratroInApp");
                }

                // Set up WebView and load the URL
                webview.clearHistory();
                // Clears the WebView's history, form data and its own cache, including disk files;
                // the cache directory is left untouched.
                webview.clearFormData();
                webview.clearCache(true);

                webview.loadUrl(url);
                // resumeTimers acts on JavaScript timers for every WebView in the process, not
                // only this one.
                webview.resumeTimers();
                logger.a("%s: WebView... load URL called for: %s", directory.getName(), url);
            }
        });

        // We wait until the caching finishes, or until a timeout is reached.
        // A timeout is a failure, and we will return false.
        do {
            // The flags are checked while holding the monitor, and wait(1000) releases it so
            // callbacks can update them. The loop wakes on notify or after one second so the
            // timeout is checked again.
            try {
                synchronized (cacheReady) {
                    if (receivedError[0]) {
                        break;
                    }
                    if (cacheReady[0]) {
                        break;
                    }
                    // Example: when 300500 ms have passed, this branch sets cacheAborted and logs
                    // 300 s (integer division by 1000).
                    if (System.currentTimeMillis() - start > RESOURCE_CACHE_TIMEOUT) {
                        long now = System.currentTimeMillis();
                        long deltaInSeconds = (now - start) / 1000L;
                        logger.a("%s: Aborting the cache after %ds for url: %s", directory.getName(), deltaInSeconds, url);
                        cacheAborted[0] = true;
                        break;
                    } else {
                        cacheReady.wait(1000);
                    }
                }
            } catch (InterruptedException e ) {}
        } while (!cacheReady[0]);

        // After this point any callback that is still running sees a flag that has ended caching,
        // and it returns a 404 or null.
        shutdown(fWebview[0]);

        if (screenOffReceiver[0] != null) {
            context.unregisterReceiver(screenOffReceiver[0]);
        }

        long now = System.currentTimeMillis();
        long deltaInSeconds = (now - start) / 1000L;
        if (cacheAborted[0]) {
            logger.a("%s: Caching aborted after %ds for url: %s", directory.getName(), deltaInSeconds, url);
        } else if (receivedError[0]) {
            logger.a("%s: Caching failed after %ds for url: %s", directory.getName(), deltaInSeconds, url);
        } else if (cacheReady[0]) {
            logger.a("%s: Caching finished after %ds for url: %s", directory.getName(), deltaInSeconds, url);
        }
        // A timeout leaves cacheReady false, so cache() returns false; an error flag that is
        // already set also gives false.
        return cacheReady[0] && !receivedError[0];
    }

    private String loadNotificationData(File directory) throws IOException {
        // data.json is read only when this config flag is on; otherwise every page is treated as
        // static.
        boolean usePssProactiveNotificationDataDownload = ConfigurationManager.getInstance().get("UsePssProactiveNotificationDataDownload", Boolean.class, false);
        if (!usePssProactiveNotificationDataDownload) {
            return null;
        }

        File file = new File(directory, "data.json");
        // A missing data.json means the page is static, and the null return makes
        // webviewParamsReady start true.
        if (!file.exists()) {
            return null;
        }

        // commons-io readFileToString without a charset decodes with the platform default charset.
        return org.apache.commons.io.FileUtils.readFileToString(file);
    }

    private void shutdown(final WebView webview) {
        logger.a("%s: WebView... shutdown called.%s", directory.getName(), webview == null ? " However WebView supplied is null." : "");
        if (webview != null) {
            // The WebView must be stopped and destroyed on the main thread, so the teardown is
            // posted there and runs after cache() may have returned.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    logger.a("%s: WebView... stop loading", directory.getName());
                    webview.stopLoading();

                    logger.a("%s: WebView... destroying", directory.getName());
                    webview.destroy();
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public WebResourceResponse loadResource(WebResourceRequest request) {
        // Lollipop convenience overload that resolves the URL and uses the String version.
        return loadResource(request.getUrl().toString());
    }

    public WebResourceResponse loadResource(String url) {
        // Files already present are served as they are, with no age or expiry check;
        // RESOURCE_CACHE_TIMEOUT limits only the wait in cache().
        File file = new File(directory, getResourceFilename(url));
        if (!file.exists()) {
            if (!offline) {
                // download() deletes a partial file on failure, so the file.exists() check after
                // it shows whether the fetch succeeded.
                download(url);
                if (!file.exists()) {
                    logger.a("%s: Failed to download url to cache: %s", directory.getName(), url);
                }
            } else if (!file.exists()) {
                logger.a("%s: Failed to load url from cache: %s", directory.getName(), url);
            }
        } else {
            logger.a("%s: Loaded url from cache: %s", directory.getName(), url);
        }
        // Returns null when the file or its metadata is missing or unreadable;
        // shouldInterceptRequest turns that into a 404.
        return createWebResourceResponse(file);
    }

    private String getResourceFilename(String url) {
        // hash of the url, with the minus sign replaced so the name stays file-safe
        return Integer.toString(url.hashCode()).replace('-', 'N');
    }

    private WebResourceResponse createWebResourceResponse(File file) {
        // Both the content file and its ".metadata" sidecar must exist before a response is built.
        if (file.exists()) {
            JSONObject metadata = loadResourceMetadata(file);
            if (metadata != null) {
                InputStream in = null;
                try {
                    String mimeType = metadata.getString("mimeType");
                    // Drops parameters from the stored content type: "text/html; charset=UTF-8"
                    // becomes "text/html".
                    if (mimeType.contains(";")) {
                        mimeType = mimeType.substring(0, mimeType.indexOf(';'));
                    }
                    String encoding = metadata.getString("encoding");
                    in = new FileInputStream(file);
                    // The open stream passes to the WebView inside the response and is not closed
                    // here on success.
                    return new WebResourceResponse(mimeType, encoding, in);
                }
                catch (Exception e) {
                    logger.d("%s: Unable to load file: %s", e, directory.getName(), file);
                    // Closing here covers only a failure after the stream was opened; a missing
                    // "mimeType" or "encoding" key ends in a null return.
                    IoUtils.closeQuietly(in);
                }
            }
        }
        return null;
    }

    private JSONObject loadResourceMetadata(File file) {
        JSONObject metadata = null;
        // The sidecar path is the content path plus ".metadata", the same name download() writes.
        file = new File(file + ".metadata");
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                byte[] contentsRaw = IoUtils.readAllBytes(in);
                // Decoded with the platform default charset, then parsed; a parse failure is
                // logged and gives null.
                String contentsString = new String(contentsRaw);
                metadata = new JSONObject(contentsString);
            }
            catch (Exception e) {
                logger.d("%s: Unable to load metadata file: %s", e, directory.getName(), file);
            }
            finally {
                IoUtils.closeQuietly(in);
            }
        }
        return metadata;
    }

    public byte[] readFile(String url) throws IOException {
        // Reads only the content file, so it works even when no metadata exists; it returns null
        // when the URL was never cached.
        File file = new File(directory, getResourceFilename(url));
        if (!file.exists()) {
            return null;
        }

        return org.apache.commons.io.FileUtils.readFileToByteArray(file);
    }

    public void writeFile(String url, byte[] bytes) throws IOException {
        // Null or empty input writes nothing, so an existing file is never truncated to zero
        // bytes.
        if (bytes == null || bytes.length == 0) {
            return;
        }

        File file = new File(directory, getResourceFilename(url));
        // Writes content without a ".metadata" sidecar, so loadResource will not serve this file
        // unless a sidecar already exists.
        org.apache.commons.io.FileUtils.writeByteArrayToFile(file, bytes);
    }

    private File download(String url) {
        if (!directory.exists()) {
            // Without the cache directory nothing is fetched, and loadResource then finds no file.
            return null;
        }

        File file = new File(directory, getResourceFilename(url));
        File metadataFile = new File(file + ".metadata");
        URLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        FileWriter metadataWriter = null;
        boolean downloaded = false;
        // Holds the start time, then is reused to hold the elapsed seconds for the log lines.
        long now = System.currentTimeMillis();
        try {
            connection = (new URL(url)).openConnection();
            // Connect and read each have a 120 s limit; the read limit applies to each read, not
            // to the whole transfer.
            connection.setConnectTimeout(120000);
            connection.setReadTimeout(120000);
            in = connection.getInputStream();
            if (in == null) {
                throw new IOException("InputSteam not opened.");
            }

            String contentType = connection.getContentType();
            String contentEncoding = connection.getContentEncoding();
            // Without a Content-Type header the type comes from the URL's extension, for example
            // ".png" gives image/png; a missing encoding defaults to "UTF-8".
            contentType = contentType == null ? lookupMimeType(url) : contentType;
            contentEncoding = contentEncoding == null ? "UTF-8" : contentEncoding;

            // Metadata is written before the content; if copying fails, only the content file is
            // deleted, and a leftover sidecar is never served because createWebResourceResponse
            // needs the content file too.
            metadataWriter = new FileWriter(metadataFile);
            JsonWriter jsonWriter = new JsonWriter(metadataWriter);
            jsonWriter.beginObject();
            jsonWriter.name("url").value(url);
            jsonWriter.name("mimeType").value(contentType);
            jsonWriter.name("encoding").value(contentEncoding);
            jsonWriter.endObject();
            jsonWriter.close();

            out = new FileOutputStream(file);
            IoUtils.copy(in, out);

            now = (System.currentTimeMillis() - now) / 1000;
            logger.a("%s: Downloaded url into cache in %ds: %s", directory.getName(), now, url);
            downloaded = true;
        }
        catch (Exception e) {
            now = (System.currentTimeMillis() - now) / 1000;
            logger.d("%s: Unable to download url after %ds: %s", e, directory.getName(), now, url);
        }
        finally {
            IoUtils.closeQuietly(metadataWriter);
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(connection);

            if (!downloaded) {
                // Removes partial content so a later loadResource does not serve a truncated file
                // and tries the download again.
                file.delete();
            }
        }
        return downloaded ? file : null;
    }

    private String lookupMimeType(String url) {
        String mimeType = null;
        // The extension is taken from the URL text; an unknown or empty extension makes the lookup
        // return null.
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (ext != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return mimeType;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean isIconRequest(WebResourceRequest request) {
        return isIconRequest(request.getUrl().toString());
    }

    private boolean isIconRequest(String url) {
        // A plain suffix test, so "favicon.ico?v=2" is not treated as an icon request.
        return url.endsWith(".ico");
    }

    public static WebResourceResponse createMissingResource() {
        // A 404 with no mime type, encoding or body; it is public and static so code outside this
        // class can return the same "missing" answer.
        WebResourceResponse response = new WebResourceResponse(null, null, null);
        setStatusCodeAndReasonPhrase(response, HttpURLConnection.HTTP_NOT_FOUND, "Not Found");
        return response;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setStatusCodeAndReasonPhrase(WebResourceResponse response, int statusCode, String reasonPhrase) {
        // Status codes can be set only on API 21+; on older devices the response carries just its
        // null fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            response.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        }
    }

    public interface JavascriptBridge {
    }
}
