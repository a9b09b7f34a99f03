package com.renratro.android.safebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.renratro.android.safebrowsing.activity.BadsiteWebViewActivity;
import com.renratro.android.safebrowsing.activity.WarningDialog;
import com.renratro.android.safebrowsing.observer.BrowserHistoryObserver;
import com.renratro.android.safebrowsing.service.SafeBrowserService;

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
}
