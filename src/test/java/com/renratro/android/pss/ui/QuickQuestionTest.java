package com.renratro.android.pss.ui;

import com.renratro.android.pss.featureflags.ServerFlags;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.service.PssService;
import com.renratro.android.pss.service.ScreenshotCatcherService;

import local.server.LocalServer;
import local.server.ReportsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A screenshot opens the quick question screen, which sends the question with the screenshot. */
@RunWith(RobolectricTestRunner.class)
public class QuickQuestionTest {

    @Test
    public void questionReachesTheServerWithTheScreenshot() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app).setSecuritySessionId("5f0c2c1e-2f1a-4c55-9d0e-6f3f1a2b3c4d");
        File screenshot = new File(app.getCacheDir(), "Screenshot_1.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ServerFlags.serve("{\"QuickQuestion\":\"true\"}");
        Robolectric.buildService(PssService.class, new Intent(AppConstants.ACTION_INIT_QUICK_QUESTION)).create().startCommand(0, 1);
        boolean watching = false;
        for (int i = 0; i < 50 && !watching; i++) {
            Thread.sleep(50);
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                watching |= ScreenshotCatcherService.class.getName().equals(started.getComponent().getClassName());
            }
        }
        assertTrue(watching);
        // what the screenshot watcher does when the file appears
        QuickQuestionActivity.show(screenshot.getPath(), app);
        Intent shown = shadowOf(app).getNextStartedActivity();
        QuickQuestionActivity activity = Robolectric.buildActivity(QuickQuestionActivity.class, shown).setup().get();
        ((TextView) activity.findViewById(R.id.question_text)).setText("Why is my battery draining?");
        activity.findViewById(R.id.send).performClick();

        boolean received = false;
        for (int i = 0; i < 50 && !received; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
            for (JsonObject report : ReportsHandler.reports()) {
                String data = report.toString();
                received |= data.contains("Why is my battery draining?") && data.contains("PrintScreen");
            }
        }
        assertTrue(received);
    }
}
