package com.renratro.android.safebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.renratro.android.safebrowsing.activity.BadsiteWebViewActivity;
import com.renratro.android.safebrowsing.activity.WarningDialog;
import com.renratro.android.safebrowsing.observer.BrowserHistoryObserver;
import com.renratro.android.safebrowsing.observer.UrlChecker;
import com.renratro.android.safebrowsing.service.SafeBrowserService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import local.server.LocalServer;
import local.server.SafeBrowsingHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SafeBrowsingTest {
    private static final String BAD = "http://bad.example/login";
    private static final String GOOD = "http://good.example/";

    private Context context;
    private ShadowApplication app;

    @Before
    public void setUp() {
        LocalServer.start();
        SafeBrowsingHandler.list(BAD, "phishing");
        context = RuntimeEnvironment.getApplication();
        app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        Shadows.shadowOf(context.getPackageManager()).installPackage(chrome);
    }

    private Intent nextWarning() {
        for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(WarningDialog.class.getName())) return i;
        }
        return null;
    }

    @Test
    public void badVisitedUrlOpensTheWarningAndGoodOneDoesNot() {
        SafeBrowserService service = Robolectric.buildService(SafeBrowserService.class).create().get();
        // the observer hands each newly visited URL from the browser history to the service's lookup
        BrowserHistoryObserver observer = new BrowserHistoryObserver(context, null);
        observer.attach(service);

        assertEquals(204, observer.lookupUrl(0, "com.android.chrome", GOOD, "com.google.android.apps.chrome.Main"));
        assertNull(nextWarning());

        assertEquals(200, observer.lookupUrl(0, "com.android.chrome", BAD, "com.google.android.apps.chrome.Main"));
        Intent warning = nextWarning();
        assertEquals(BAD, warning.getStringExtra("blockedurl"));
        assertEquals("phishing", warning.getStringExtra("browserthreattype"));
    }

    @Test
    public void ignoringTheWarningOpensTheSiteAndGoingBackCloses() {
        Intent intent = new Intent(context, WarningDialog.class).putExtra("blockedurl", BAD)
                .putExtra("browserpackage", "com.android.chrome").putExtra("activityname", ".Main")
                .putExtra("browserthreattype", "phishing");

        ActivityController<WarningDialog> ignored = Robolectric.buildActivity(WarningDialog.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceIds.Id.warning_ignore_warning).performClick();
        Intent site = app.getNextStartedActivity();
        assertEquals(BadsiteWebViewActivity.class.getName(), site.getComponent().getClassName());
        assertEquals(BAD, site.getDataString());
        assertTrue(ignored.get().isFinishing());

        ActivityController<WarningDialog> back = Robolectric.buildActivity(WarningDialog.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.warning_go_back).performClick();
        assertTrue(back.get().isFinishing());
        assertNull(app.getNextStartedActivity());
    }

    /** The browser's history provider (outside the app), which the observer reads on each change. */
    public static class History extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"url", "date", "visits"});
            c.addRow(new Object[] {GOOD, 1000L, 1});
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aSlowLookupDoesNotHoldUpTheNextBrowserChange() throws Exception {
        Robolectric.setupContentProvider(History.class, "com.android.chrome.browser");
        CountDownLatch inLookup = new CountDownLatch(1), done = new CountDownLatch(1);
        BrowserHistoryObserver observer = new BrowserHistoryObserver(context, null);
        observer.attach(new UrlChecker() {
            public LookupResult lookup(String url) { // a slow network answer
                inLookup.countDown();
                try { Thread.sleep(3000); } catch (InterruptedException e) { }
                done.countDown();
                return LookupResult.clean(url);
            }
            public String getRedirectUrl(String category, String referUrl) { return referUrl; }
            public void onUnsafeUrlFound(String url, String pkg, String verdict, String activity) { }
        });
        Uri history = Uri.parse("content://com.android.chrome.browser/history");
        context.getContentResolver().notifyChange(history, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inLookup.await(5, TimeUnit.SECONDS));

        context.getContentResolver().notifyChange(history, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        long lookupsRunning = done.getCount();
        observer.stop();
        assertEquals("the main thread waited for the lookup", 1, lookupsRunning);
    }
}
