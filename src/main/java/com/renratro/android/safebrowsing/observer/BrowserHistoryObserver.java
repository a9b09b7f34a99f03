/*
 * Watches browser bookmark and history providers for new visits and checks each newly visited URL
 * through a UrlChecker. attach stores the checker, builds one BookmarkObserver per entry in a JSON
 * preference, and registers only the observers for which one listed browser package is installed.
 * On each provider change the observer reads the newest visited URL under historyLock, then a
 * two-thread executor runs lookupUrl under lock. An unsafe verdict redirects the browser to a
 * warning URL, records the event and may cache the result. The first observer also starts a
 * UrlMonitor, whose log matches come back through ResultHandler to reopen the browser, and stop
 * unregisters everything and resets the shared state.
 */
package com.renratro.android.safebrowsing.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.safebrowsing.BrowserLauncher;
import com.renratro.android.safebrowsing.LookupResult;
import com.renratro.android.safebrowsing.ResourceIds;
import com.renratro.android.safebrowsing.data.LaunchRequest;
import com.renratro.android.safebrowsing.data.RecentUrlCache;
import com.renratro.android.util.general.Extra;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Browser history observer.
 */
public class BrowserHistoryObserver {
    private static final Logger logger = LoggerFactory.a(BrowserHistoryObserver.class);

    /**
     * Static, so it is shared by all instances. It holds the URL last sent to lookup and is used
     * to skip repeated notifications for the same page.
     */
    private static String lastUrl;

    private ResultHandler urlMonitor;
    private final Object lock = new Object();
    private final Object historyLock = new Object();
    private UrlChecker callback;
    /**
     * URL of the most recent unsafe result. A repeat of this exact URL is looked up again, so
     * returning to an unsafe page warns again.
     */
    private String matchedUrl;
    private final Context context;
    private final ContentResolver resolver;
    /**
     * Two threads run lookups, but the lock taken around lookupUrl makes them run one at a time.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final RecentUrlCache cache = new RecentUrlCache();
    /**
     * Newest visit date seen so far; lastHistoryUrl only accepts rows at or after it.
     */
    private long lastVisitTime = 0;
    private String checkHost = "http://www.google.com";
    /**
     * Read once at construction, so later changes to the preference do not affect this instance.
     */
    private boolean cacheEnabled = false;
    private String excludedHost = null;
    private UrlMonitor monitor = null;
    private IAnalyticsDispatcher analytics = Analytics.Instance.createDispatcher("SafeBrowsing");
    /**
     * Public and static, so every instance shares one list; loadObservers clears it before filling
     * it.
     */
    public static final ArrayList<BookmarkObserver> observers = new ArrayList<BookmarkObserver>(0);

    public BrowserHistoryObserver(Context context, String excludedHost) {
        this.context = context;
        this.resolver = context.getContentResolver();
        this.excludedHost = excludedHost;
        this.cacheEnabled = SecurityPrefs.getInstance(context).isUseSafeBrowserCache();
    }

    /**
     * Created lazily. The Handler binds to the looper of the calling thread, which is the main
     * looper when startMonitor is reached from onChange.
     */
    public ResultHandler getMonitor() {
        if (urlMonitor == null)
            urlMonitor = new ResultHandler(this);
        return urlMonitor;
    }

    /**
     * Holds its owner weakly, so a queued message does not keep a discarded observer alive; if the
     * owner has been collected, the message is dropped. Each message carries a LaunchRequest from
     * UrlMonitor.
     */
    static class ResultHandler extends Handler {
        private WeakReference<BrowserHistoryObserver> owner;
        public ResultHandler(BrowserHistoryObserver owner) {
            this.owner = new WeakReference<BrowserHistoryObserver>(owner);
        }
        @Override
        public void handleMessage(Message msg) {
            BrowserHistoryObserver observer = owner.get();
            if (observer != null ) {
                LaunchRequest req = (LaunchRequest) msg.obj;
                if (req != null) {
                    LookupResult result = req.result;
                    // Builds the redirect from the cached verdict and the current checkHost, then
                    // opens it in the package and activity that the request names.
                    BrowserLauncher.openInBrowser(observer.callback.getRedirectUrl(result.getVerdict(), observer.checkHost), observer.context, req.packageName, req.activityName);
                }
            }
        }
    }

    /**
     * The callback must be set before registering, because a change event can arrive as soon as an
     * observer is registered. loadObservers throws IllegalArgumentException when the preference is
     * empty or cannot be parsed.
     */
    public void attach(UrlChecker checker) {
        callback = checker;
        loadObservers();
        registerObservers();
    }

    private class BookmarkObserver extends ContentObserver{
        public Uri uri;
        public Uri historyUri;
        public String[] packages;
        public String activityName;
        public String[] projections;
        private final String packageKey = "PKG";
        private final String historyUriKey = "HISTORY_URI";
        private final String uriKey = "URI";
        private final String projectionsKey = "projections";
        private final String activityKey = "AN";
        /**
         * Set by registerObservers to the installed package name, and later passed to lookupUrl
         * and startMonitor as the browser package.
         */
        private String url = null;
        /**
         * Position in the configured array; only the observer at index 0 starts the UrlMonitor.
         */
        private int index = 0;

        public BookmarkObserver(Handler handler,int index ,JSONObject observer) {
            super(handler);
            this.index = index;
            try {
                if(observer != null){
                    // optString returns "" for a missing key, which the isEmpty checks below turn
                    // into defaults.
                    String packages = observer.optString(packageKey);
                    String uri = observer.optString(uriKey);
                    String historyUri = observer.optString(historyUriKey);
                    String projections = observer.optString(projectionsKey);
                    activityName = observer.optString(activityKey);

                    if (!TextUtils.isEmpty(packages)) {
                        // Pipe-separated list, e.g. "a|b" gives {"a","b"}. Without it packages
                        // stays null, findInstalledPackage returns null, and this observer is
                        // never registered.
                        this.packages = packages.split("\\|");
                    }

                    if (!TextUtils.isEmpty(uri)){
                        this.uri = Uri.parse(uri);
                    }else{
                        this.uri = Uri.parse("content://com.android.chrome.browser/bookmarks");
                    }

                    if (!TextUtils.isEmpty(historyUri)){
                        this.historyUri = Uri.parse(historyUri);
                    }else{
                        // With no separate history URI, the watched URI is also the one queried.
                        this.historyUri = this.uri;
                    }

                    if (!TextUtils.isEmpty(projections)) {
                        this.projections = projections.split("\\|");
                    } else {
                        // The default columns come from the reflection in the static block and are
                        // null if that reflection failed.
                        this.projections = new String[] { urlColumn, dateColumn };
                    }

                    if (TextUtils.isEmpty(activityName)) {
                        activityName = ".BrowserActivity";
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // The setting is checked on every change. Turning it off stops the monitor but leaves
            // the observers registered, so they resume once it is turned back on.
            if(!SecurityPrefs.getInstance(context).isSecuritySafeBrowser()) {
                if (monitor != null) {
                    monitor.stop();
                    monitor = null;
                }
                return;
            }
            // Only the first configured observer starts the monitor, and only when none is
            // running, passing its installed package.
            if (monitor == null && index == 0) {
                startMonitor(url);
            }

            try {
                synchronized (historyLock) {
                    // The history query runs under historyLock. The lookup then runs on the executor
                    // and takes lock.
                    String url = lastHistoryUrl(historyUri, projections);
                    final String historyUrl = url;
                    // A null URL means no row was at or after lastVisitTime, so no lookup is
                    // queued.
                    if (historyUrl != null) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (lock) {
                                    lookupUrl(index,BookmarkObserver.this.url,historyUrl,activityName);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                logger.d("MyContentObserver.onChange()",e);
            }
        }

        public void setUrl(String url){
            this.url = url;
        }
    }

    public void loadObservers () {
        String pref = SecurityPrefs.getInstance(context).getAllBrowserObserver();
        if(TextUtils.isEmpty(pref)){
            throw  new IllegalArgumentException("Please initial Browser Observer first!");
        }
        try {
            JSONArray observerArray = new JSONArray(pref);
            observers.clear();
            for(int i=0;i<observerArray.length();i++){
                observers.add(new BookmarkObserver(new Handler(Looper.getMainLooper()), i, observerArray.getJSONObject(i)));
            }
        }catch(Exception e){
           throw  new IllegalArgumentException("Please initial Browser Observer first!");
        }
    }

    public void registerObservers () {
        if(observers.size() > 0){
            for(int i=0;i<observers.size();i++){
                BookmarkObserver bookmarkObserver = observers.get(i);
                String url = BrowserLauncher.findInstalledPackage(context, bookmarkObserver.packages);
                if( url != null){
                    bookmarkObserver.setUrl(url);
                    resolver.registerContentObserver(bookmarkObserver.uri, true, bookmarkObserver);

                }
            }
        }
    }

    /**
     * Returns 200 for an unsafe URL, 204 for a safe one and -1 otherwise. A URL equal to lastUrl
     * is skipped unless it is also matchedUrl. For example, reloading a safe page returns -1
     * without a lookup, while reloading the page just flagged unsafe is checked again.
     */
    public int lookupUrl (int index,String packageName,String lastHistoryUrl,String activityName) {
        int result = -1;

        if (lastHistoryUrl != null) {

            if (lastHistoryUrl.equals(lastUrl)) {
                // Check if cached for last match
                if (matchedUrl == null || !(lastHistoryUrl.equals(matchedUrl))) {
                    return -1;
                }

            }

            // After stop clears the callback, nothing is looked up and lastUrl stays unchanged.
            if (callback != null) {
                // Set before the lookup, so the same URL is skipped next time even if the lookup
                // returns null.
                lastUrl = lastHistoryUrl;

                LookupResult lookupResult = null;
                // The cache only ever receives unsafe results, so a cache hit always goes down the
                // unsafe path without calling the checker.
                if (cacheEnabled) {
                    lookupResult = cache.findFresh(lastHistoryUrl);
                }

                if (lookupResult == null) {
                    lookupResult = callback.lookup(lastHistoryUrl);
                } else {
                    if (logger.g())
                        logger.b("url found in cache: " + lastHistoryUrl);
                }

                if (lookupResult != null) {
                    if (lookupResult.getStatusCode() == 200) {
                        // The url is unsafe
                        BrowserLauncher.openInBrowser(callback.getRedirectUrl(lookupResult.getVerdict(), checkHost), context, packageName, activityName);

                        matchedUrl = lookupResult.getUrl();

                        // Handing the result to the monitor lets later log lines that mention this
                        // URL trigger the warning again.
                        if (monitor != null)
                            monitor.addToCache(lookupResult);

                        SecurityPrefs prefs = SecurityPrefs.getInstance(context);

                        // Other verdicts leave the last recorded event unchanged.
                        if ("malware".equals(lookupResult.getVerdict())) {
                            prefs.setLastSafeBrowsingEvent(context.getString(ResourceIds.String.malware_site_detected));
                        }
                        else if ("phishing".equals(lookupResult.getVerdict())) {
                            prefs.setLastSafeBrowsingEvent(context.getString(ResourceIds.String.phishing_site_detected));
                        }

                        analytics.dispatch("UnsafeWebsiteFound", new Extra("WebsiteURL", matchedUrl));

                        callback.onUnsafeUrlFound(matchedUrl, packageName, lookupResult.getVerdict(), activityName);
                        if (cacheEnabled)
                            cache.add(lookupResult);
                        result = 200;
                    } else if (lookupResult.getStatusCode() == 204) {
                        String url = lookupResult.getUrl();
                        if (excludedHost == null || !url.contains(excludedHost)) {
                            checkHost = url;
                            matchedUrl = null;
                        }else {
                            matchedUrl = null;
                        }
                        result = 204;
                    } else if(lookupResult.getStatusCode() == -1){
                        matchedUrl = null;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Fills the monitor's patterns from the saved log patterns, then starts its reader with this
     * observer's ResultHandler.
     */
    public void startMonitor (String packageName) {
        monitor = new UrlMonitor(packageName, excludedHost);
        monitor.setPatterns(SecurityPrefs.getInstance(context).getAvailableBrowserBackEventLogs());
        monitor.start(getMonitor());
    }

    private static String urlColumn = null;
    private static String dateColumn = null;
    private static String visitsColumn = null;

    static {
        // If the class or its fields cannot be read, the exception is swallowed and all three
        // column names stay null.
        try {
            Class<?> iface = Class.forName("android.provider.Browser$BookmarkColumns");
            urlColumn = (String) iface.getField("URL").get(null);
            dateColumn = (String) iface.getField("DATE").get(null);
            visitsColumn = (String) iface.getField("VISITS").get(null);
        } catch (Exception e) {
        }
    }

    /**
     * Queries rows dated up to now, newest first, and keeps the newest row not older than
     * lastVisitTime. With rows at 300 "c" and 200 "b" and lastVisitTime 250, it returns "c" and
     * sets lastVisitTime to 300; the same rows on the next call return "c" again, and lookupUrl
     * then skips it as a repeat.
     */
    private String lastHistoryUrl(Uri contentUri, String[] fields) {
        String result = null;
        // Always queries the Chrome bookmarks provider, whatever was passed in.
        contentUri = Uri.parse("content://com.android.chrome.browser/bookmarks");
        fields = new String[] {urlColumn, dateColumn, visitsColumn};

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                contentUri,
                fields,
                dateColumn + " <= " + System.currentTimeMillis(),
                null,
                dateColumn + " DESC");

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int index = cursor.getColumnIndex(urlColumn);
                        long timestamp = cursor.getLong(cursor.getColumnIndex(dateColumn));
                        long now = System.currentTimeMillis();
                        // Rows come newest first, so after the first row only rows with an equal
                        // date still pass, and the last of those tied rows wins.
                        if (timestamp >= lastVisitTime) {
                            if (timestamp > now)
                                timestamp = now;
                            lastVisitTime = timestamp;
                            result = cursor.getString(index);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                logger.d("Error while attempting to access url from history.", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * Resets the static lastUrl as well, so a new instance does not skip the first URL it sees.
     */
    public void stop () {
        if (monitor != null) {
            monitor.stop();
            monitor = null;
        }
        for(int i=0;i<observers.size();i++){
            if(observers.get(i) != null){
                resolver.unregisterContentObserver(observers.get(i));
            }
        }
        observers.clear();
        callback = null;
        matchedUrl = null;
        lastVisitTime = 0;
        lastUrl = null;
    }
}
